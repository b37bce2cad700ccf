/*
 * Backs the hot-word grid. The screen assigns hotWords and listener directly and then calls
 * notifyDataSetChanged. Each cell is a centred TextView showing the word's title and is reused
 * when the grid passes it back.
 */
package com.calbevex.easytouch.module.search.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbevex.easytouch.module.search.model.entity.HotWord;

import java.util.List;

/**
 * The hot-word grid: one title a cell; a tap hands the word to the listener.
 */
public class HotWordAdapter extends BaseAdapter {

    List<HotWord> hotWords;
    OnHotWordClickListener listener;
    private final Context context;

    public HotWordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, before any words arrive, gives an empty grid.
        return hotWords == null ? 0 : hotWords.size();
    }

    @Override
    public HotWord getItem(int position) {
        return hotWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only TextViews are ever returned, so a recycled convertView can be cast safely.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        final HotWord word = getItem(position);
        view.setText(word.title);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        // The listener is set again on every bind, so a recycled cell reports its current word.
        // The listener field is read at click time, so one set later still takes effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHotWordClick(word);
                }
            }
        });
        return view;
    }

    public interface OnHotWordClickListener {
        void onHotWordClick(HotWord hotWord);
    }
}
