package com.alvatia.sufferer.ui.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds one row view and fills it with a model.
 */
public interface IHolder<T> {
    View createConvertView(LayoutInflater inflater, ViewGroup parent);

    void bindModel(int position, T model);
}
