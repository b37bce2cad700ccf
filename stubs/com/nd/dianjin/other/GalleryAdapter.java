/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the screenshots of an
 * offer's detail, one image each.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> screenshots;

    public GalleryAdapter(Context context, List<String> screenshots) {
        this.context = context;
        this.screenshots = screenshots;
    }

    @Override
    public int getCount() {
        return screenshots.size();
    }

    @Override
    public Object getItem(int position) {
        return screenshots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        ImageLoader.getInstance().loadImage(screenshots.get(position), view, true);
        return view;
    }
}
