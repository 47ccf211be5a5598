/*
 * Inflates the banner slide layout, view_banner, and returns its root view for a carousel. It is
 * inflated with no parent, so the caller attaches it wherever the slide belongs.
 */
package com.alvatia.sufferer.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatia.sufferer.R;

/**
 * 创建轮播图布局工厂类
 */

public class ViewFactory {
    public static View getImageView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_banner, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView tvTitle = (TextView) view.findViewById(R.id.text_title);
        TextView tvContent = (TextView) view.findViewById(R.id.text_content);
        return view;
    }
}
