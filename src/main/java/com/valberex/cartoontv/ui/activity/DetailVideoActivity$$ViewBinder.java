/*
 * Binds the views of a DetailVideoActivity by resource id and forwards clicks on two of them to
 * its onClick method. bind creates an unbinder whose constructor does every lookup at once, so the
 * returned object already holds live bindings. The unbinder keeps the two clickable views so that
 * unbind can detach their listeners, then nulls the target's view fields. A second unbind call
 * throws.
 */
package com.valberex.cartoontv.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;
import com.astuetz.PagerSlidingTabStrip;

public class DetailVideoActivity$$ViewBinder<T extends DetailVideoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The target and the source are passed straight to the unbinder, so a required id missing from
    // the layout fails here, during binding.
    return new DetailVideoUnbinder<>(target, finder, source);
  }

  public static class DetailVideoUnbinder<T extends DetailVideoActivity> implements Unbinder {
    protected T target;

    /**
     * This and fabClickView are kept only so unbind can detach their listeners after the target's
     * own fields have been nulled.
     */
    private View favoriteClickView;

    private View fabClickView;

    protected DetailVideoUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvDetailVideoTitle = finder.findRequiredViewAsType(source, R.id.tvDetailVideoTitle, "field 'tvDetailVideoTitle'", TextView.class);
      target.tvDetailVideoLikeCount = finder.findRequiredViewAsType(source, R.id.tvDetailVideoLikeCount, "field 'tvDetailVideoLikeCount'", TextView.class);
      target.tvDetailVideoDislikeCount = finder.findRequiredViewAsType(source, R.id.tvDetailVideoDislikeCount, "field 'tvDetailVideoDislikeCount'", TextView.class);
      View view;
      // The view is looked up once and then cast, so the same View fills the field and gets the
      // listener. The description names both the field and the method, so a failed lookup reports
      // both.
      view = finder.findRequiredView(source, R.id.btnDetailVideoFavorite, "field 'btnDetailVideoFavorite' and method 'onClick'");
      target.btnDetailVideoFavorite = finder.castView(view, R.id.btnDetailVideoFavorite, "field 'btnDetailVideoFavorite'");
      favoriteClickView = view;
      // Both listeners call the same target.onClick, which tells the two views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.tvDetailVideoViewCount = finder.findRequiredViewAsType(source, R.id.tvDetailVideoViewCount, "field 'tvDetailVideoViewCount'", TextView.class);
      view = finder.findRequiredView(source, R.id.fabDetailVideo, "field 'fabDetailVideo' and method 'onClick'");
      target.fabDetailVideo = finder.castView(view, R.id.fabDetailVideo, "field 'fabDetailVideo'");
      fabClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.tabDetailVideoTabs = finder.findRequiredViewAsType(source, R.id.tabDetailVideoTabs, "field 'tabDetailVideoTabs'", PagerSlidingTabStrip.class);
      target.viewpagerDetailVideo = finder.findRequiredViewAsType(source, R.id.viewpagerDetailVideo, "field 'viewpagerDetailVideo'", ViewPager.class);
      target.linearLayoutDetailVideo = finder.findRequiredViewAsType(source, R.id.linearLayoutDetailVideo, "field 'linearLayoutDetailVideo'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // this.target is cleared at the end of unbind, so a second call fails here rather than
      // touching nulled fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvDetailVideoTitle = null;
      target.tvDetailVideoLikeCount = null;
      target.tvDetailVideoDislikeCount = null;
      target.btnDetailVideoFavorite = null;
      target.tvDetailVideoViewCount = null;
      target.fabDetailVideo = null;
      target.tabDetailVideoTabs = null;
      target.viewpagerDetailVideo = null;
      target.linearLayoutDetailVideo = null;

      // Detaching the listeners stops these views from keeping the target reachable through the
      // anonymous listeners.
      favoriteClickView.setOnClickListener(null);
      favoriteClickView = null;
      fabClickView.setOnClickListener(null);
      fabClickView = null;

      this.target = null;
    }
  }
}
