/*
 * Builds a vertical layout in code, with a single-line EditText on top and a ListView beneath it
 * that shows whatever adapter is set. Text reaches the listener only when the keyboard fires an
 * editor action; typing alone calls nothing here. setCurrentValue and setInitValue both replace
 * the text and put the cursor at its end.
 */
package com.calbevex.assistivetouch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A search field over a list of suggestions. The keyboard's search key hands the field's text to
 * the listener.
 */
public class CustomAutoCompleteView extends LinearLayout {

    private final EditText input;
    private final ListView listView;
    private ValueSelectedListener listener;

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // actionId is not checked, so any editor action counts. Returning true marks the action as
        // handled, so the keyboard takes no default step.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With no listener set, the action is still consumed and the text goes nowhere.
                if (listener != null) {
                    listener.onValueSelected(input.getText().toString());
                }
                return true;
            }
        });
        addView(input, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView = new ListView(context);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(SuggestionAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setInitValue(CharSequence value) {
        input.setText(value);
        // Puts the cursor after the last character: text of length 5 gets selection 5.
        input.setSelection(input.length());
    }

    public void setCurrentValue(String value) {
        setInitValue(value);
    }

    public void setOnValueSelectedListener(ValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * An adapter must be both a ListAdapter and Filterable to be accepted by setAdapter.
     */
    public interface SuggestionAdapter extends ListAdapter, Filterable {
    }

    public interface ValueSelectedListener {
        void onValueSelected(String value);
    }
}
