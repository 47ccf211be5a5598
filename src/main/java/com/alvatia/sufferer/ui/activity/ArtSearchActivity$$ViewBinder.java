/*
 * Binds the article search screen's views to the activity's fields by resource id and routes
 * clicks on the back area to target.back(); unbind nulls those fields again.
 */
package com.alvatia.sufferer.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;

public class ArtSearchActivity$$ViewBinder<T extends com.alvatia.sufferer.ui.activity.ArtSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up and then cast to the field's type. The quoted description names the
    // field in the error ButterKnife raises when the id is missing from the layout or the view has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.refresh_list, "field 'refresh_list'");
    target.refresh_list = finder.castView(view, R.id.refresh_list, "field 'refresh_list'");
    view = finder.findRequiredView(source, R.id.et_serarch_key, "field 'etSerarchKey'");
    target.etSerarchKey = finder.castView(view, R.id.et_serarch_key, "field 'etSerarchKey'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch'");
    target.tvSearch = finder.castView(view, R.id.tv_search, "field 'tvSearch'");
    view = finder.findRequiredView(source, R.id.his_search_listview, "field 'hisSearchListview'");
    target.hisSearchListview = finder.castView(view, R.id.his_search_listview, "field 'hisSearchListview'");
    view = finder.findRequiredView(source, R.id.search_his_LL, "field 'search_his_LL'");
    target.search_his_LL = finder.castView(view, R.id.search_his_LL, "field 'search_his_LL'");
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tv_clear'");
    target.tv_clear = finder.castView(view, R.id.tv_clear, "field 'tv_clear'");
    // The back area is not stored in a field. It only gets a listener, and the debouncing listener
    // ignores a second click that comes before the first has been handled.
    view = finder.findRequiredView(source, R.id.l_set_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the seven fields are cleared. The listener set on l_set_back stays attached to its
    // view.
    target.tv_title = null;
    target.refresh_list = null;
    target.etSerarchKey = null;
    target.tvSearch = null;
    target.hisSearchListview = null;
    target.search_his_LL = null;
    target.tv_clear = null;
  }
}
