/*
 * Draws each HotWord of the words list as a centred TextView and opens its url through ShareHelper
 * on a tap.
 */
package com.calbevex.assistivetouch.adapter350;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbevex.assistivetouch.util.ShareHelper;
import com.calbevex.easytouch.ui350.SearchWebViewActivity.HotWord;

import java.util.ArrayList;

/**
 * The hot-word grid: one title a cell; a tap opens the word's page in the browser.
 */
public class HotWordAdapter extends BaseAdapter {

    /**
     * Public, and read anew by getCount and getItem on each call, so a new list set here shows
     * after notifyDataSetChanged.
     */
    public ArrayList<HotWord> words;
    private final Context context;

    public HotWordAdapter(Context context, ArrayList<HotWord> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public HotWord getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No layout is inflated: a first-time cell is a plain TextView made here, and recycled
        // cells are those same TextViews.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        final HotWord word = getItem(position);
        view.setText(word.title);
        view.setGravity(Gravity.CENTER);
        // Padding is in pixels: 24 above and 24 below the text.
        view.setPadding(0, 24, 0, 24);
        // The listener is replaced on every bind so a recycled cell opens the word now shown in
        // it, not the one it first held.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.openUrl(context, word.url);
            }
        });
        return view;
    }
}
