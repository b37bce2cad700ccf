/*
 * Lists catalogue apps, one row per App, each row showing the app's name. A tap on a row's
 * download button passes the view and that row's App to the listener given at construction.
 * Recycled rows are reused and only rebound.
 */
package com.calbevex.simpletools.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbevex.simpletools.common.R;
import com.calbevex.simpletools.common.bean.App;

import java.util.ArrayList;

/** The catalogue's apps, each row with its name and a download button. */
public class AppListAdapter extends BaseAdapter {

    public interface DownloadButtonClickedListener {
        void onClicked(View view, App app);
    }

    private final ArrayList<App> apps;
    private final DownloadButtonClickedListener listener;

    public AppListAdapter(ArrayList<App> apps, DownloadButtonClickedListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the list has no recycled view to offer.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_app_list, parent, false);
        }
        final App app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(app.getName());
        // The click listener is replaced on every bind, so a recycled row's button reports the app
        // now shown at that position rather than the one it showed before.
        convertView.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(v, app);
            }
        });
        return convertView;
    }
}
