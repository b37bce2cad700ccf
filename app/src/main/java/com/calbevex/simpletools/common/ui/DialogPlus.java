/*
 * Builds dialogs of this AlertDialog subclass from settings collected in a Builder. The setters
 * store values and resolve string resource ids through the builder's Context at the moment they
 * are called. create() then copies the stored values onto a new dialog, applying only the ones
 * that were given, except the title, which is always set even when null. Each create() call makes
 * a new dialog from the same stored values.
 */
package com.calbevex.simpletools.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's dialog: an icon, a title, a message or a content view, and up to two buttons that
 * report DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE to their listener.
 */
public class DialogPlus extends AlertDialog {

    protected DialogPlus(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int iconId;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 0 means no icon, and create() then skips setIcon.
         */
        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setTitle(int titleId) {
            // The id is resolved right away with getString, so an unknown id throws here rather
            // than in create().
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * A later call replaces both the text and the listener.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        public DialogPlus create() {
            DialogPlus dialog = new DialogPlus(context);
            if (iconId != 0) {
                dialog.setIcon(iconId);
            }
            // Set even when no title was given, so the dialog's title is then null.
            dialog.setTitle(title);
            if (message != null) {
                dialog.setMessage(message);
            }
            // Message and content view are applied independently, so a dialog can have both.
            if (contentView != null) {
                dialog.setView(contentView);
            }
            // A button is added only if its setter was called, because that setter is what
            // supplies the text.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
