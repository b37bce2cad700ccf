package com.calbevex.simpletools.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList. Subclasses return their row layout's id from getItemId; getView
 * inflates that layout when there is no view to reuse and hands the row to getItemView.
 */
public abstract class BaseAdatperImpl<T> extends BaseAdapter {
    private ArrayList<T> list;

    public BaseAdatperImpl(ArrayList<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate((int) getItemId(position), parent, false);
        }
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
