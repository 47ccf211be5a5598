package com.alvatia.sufferer.ui.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter whose rows come from an IHolder: the holder is made with the row view, kept as its tag,
 * and asked to bind the item each time the row is shown.
 */
public abstract class OpenAdapter<T> extends BaseAdapter {
    private List<T> models;

    public OpenAdapter(List<T> models) {
        this.models = models;
    }

    public abstract IHolder createHolder(int itemType);

    public void setModels(List<T> models) {
        this.models = models;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IHolder holder;
        if (convertView == null) {
            holder = createHolder(getItemViewType(position));
            convertView = holder.createConvertView(LayoutInflater.from(parent.getContext()), parent);
            convertView.setTag(holder);
        } else {
            holder = (IHolder) convertView.getTag();
        }
        holder.bindModel(position, getItem(position));
        return convertView;
    }
}
