/*
 * Gives list-backed adapters a count that is 0 for a null list, items fetched by position and ids
 * equal to the position, leaving getView to subclasses.
 */
package com.alvatia.sufferer.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list; subclasses build the rows in getView.
 */
public abstract class ListViewBaseAdapter extends BaseAdapter {
    protected List datas;

    public ListViewBaseAdapter(List datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
