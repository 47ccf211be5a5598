/*
 * Wires MainActivity's five tab buttons to their views and to one click handler. For each button,
 * bind looks up the view by id, casts it into the matching field on the target, and attaches a
 * listener that forwards the click to target.onClick. That method then branches on the view id, so
 * all five tabs share it. unbind only sets the same five fields back to null; the listeners set in
 * bind stay on the views.
 */
package com.alvatia.sufferer.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvatia.sufferer.R;

public class MainActivity$$ViewBinder<T extends com.alvatia.sufferer.ui.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes this description if the layout has no such
    // id, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.btn_jc, "field 'btnJc' and method 'onClick'");
    target.btnJc = finder.castView(view, R.id.btn_jc, "field 'btnJc'");
    // The debouncing listener drops a click that comes right after another, so a quick double tap
    // on a tab reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_service, "field 'btnService' and method 'onClick'");
    target.btnService = finder.castView(view, R.id.btn_service, "field 'btnService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_news, "field 'btnNews' and method 'onClick'");
    target.btnNews = finder.castView(view, R.id.btn_news, "field 'btnNews'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_message, "field 'btnMessage' and method 'onClick'");
    target.btnMessage = finder.castView(view, R.id.btn_message, "field 'btnMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_mine, "field 'btnMine' and method 'onClick'");
    target.btnMine = finder.castView(view, R.id.btn_mine, "field 'btnMine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnJc = null;
    target.btnService = null;
    target.btnNews = null;
    target.btnMessage = null;
    target.btnMine = null;
  }
}
