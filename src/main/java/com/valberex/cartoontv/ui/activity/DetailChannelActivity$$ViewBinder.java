/*
 * Binds DetailChannelActivity's annotated fields to views in its layout with Butterknife. bind
 * creates a ChannelUnbinder, whose constructor finds the back button, title text, list and
 * swipe-refresh layout, stores them on the target, and sends back-button clicks to target.onClick.
 * The unbinder keeps the target and the back button so that unbind can null those fields and
 * remove the listener. unbind can be called only once.
 */
package com.valberex.cartoontv.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;

public class DetailChannelActivity$$ViewBinder<T extends com.valberex.cartoontv.ui.activity.DetailChannelActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Every lookup runs in the constructor, so the returned object already holds the finished
    // bindings.
    return new ChannelUnbinder<>(target, finder, source);
  }

  public static class ChannelUnbinder<T extends com.valberex.cartoontv.ui.activity.DetailChannelActivity> implements Unbinder {
    protected T target;

    private View rootView;

    protected ChannelUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The description string names the field and the method in the error Butterknife raises when
      // this view is missing from the layout.
      View rootView = finder.findRequiredView(source, R.id.imgDetailChannelBack, "field 'imgDetailChannelBack' and method 'onClick'");
      target.imgDetailChannelBack = finder.castView(rootView, R.id.imgDetailChannelBack, "field 'imgDetailChannelBack'");
      this.rootView = rootView;
      // A debouncing listener, so rapid repeated taps on the back button do not each call onClick.
      rootView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick();
        }
      });
      target.tvDetailChannelTitle = finder.findRequiredViewAsType(source, R.id.tvDetailChannelTitle, "field 'tvDetailChannelTitle'", TextView.class);
      target.lvDetailChannel = finder.findRequiredViewAsType(source, R.id.lvDetailChannel, "field 'lvDetailChannel'", RecyclerView.class);
      target.refreshLayoutDetailChannel = finder.findRequiredViewAsType(source, R.id.refreshLayoutDetailChannel, "field 'refreshLayoutDetailChannel'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each unbinder can be used only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgDetailChannelBack = null;
      target.tvDetailChannelTitle = null;
      target.lvDetailChannel = null;
      target.refreshLayoutDetailChannel = null;

      // Clearing the listener releases the anonymous class's reference to the activity, which the
      // back button would otherwise keep.
      rootView.setOnClickListener(null);
      rootView = null;

      this.target = null;
    }
  }
}
