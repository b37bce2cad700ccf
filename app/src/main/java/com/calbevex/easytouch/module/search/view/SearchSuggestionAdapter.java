/*
 * Shows recent search suggestions from a cursor, with a delete button on each row. Each row's
 * delete button is tagged with its suggestion text. A tap hands that text to the OnDeleteListener,
 * then requeries the cursor and notifies the list so the row disappears.
 */
package com.calbevex.easytouch.module.search.view;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.easytouch.R;

public class SearchSuggestionAdapter extends CursorAdapter implements View.OnClickListener {
    /**
     * Package-private and set directly by code in the same package; while it is null, delete taps
     * do nothing.
     */
    OnDeleteListener deleteListener;

    public SearchSuggestionAdapter(Context context) {
        // Starts with no cursor; rows appear only after one is supplied later.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        final View view = LayoutInflater.from(context).inflate(R.layout.search_webview_suggestion_item, viewGroup, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The cursor must include SUGGEST_COLUMN_TEXT_1, since its column index is looked up on
        // every bind.
        holder.text.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // The delete button carries the row's text, so one shared click listener can tell which
        // suggestion to remove.
        holder.deleteButton.setTag(holder.text.getText().toString());
        holder.deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Cursor cursor = getCursor();
        if (deleteListener != null && cursor != null) {
            String query = (String) view.getTag();
            deleteListener.onDelete(query);

            // The cursor is reloaded only after the listener has run, so the list reflects the
            // deletion, and notifyDataSetChanged then redraws the rows.
            getCursor().requery();
            notifyDataSetChanged();
        }
    }

    public interface OnDeleteListener {
        void onDelete(String query);
    }

    public static final class ViewHolder {
        public ImageView icon;
        public TextView text;
        public ImageView deleteButton;

        /**
         * Looks up the row's child views once per inflated row, so bindView can reuse them without
         * searching again.
         */
        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_icon);
            text = (TextView) view.findViewById(R.id.item_text);
            deleteButton = (ImageView) view.findViewById(R.id.item_delete);
        }
    }
}
