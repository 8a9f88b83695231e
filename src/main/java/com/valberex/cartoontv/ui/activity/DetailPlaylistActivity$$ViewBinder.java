/*
 * Binds DetailPlaylistActivity's annotated fields to views in its layout with Butterknife. bind
 * creates a PlaylistUnbinder, whose constructor finds the back button, title text, list and
 * swipe-refresh layout, assigns them to the target, and routes back-button clicks to
 * target.onClick. The unbinder keeps the target and the back button so that unbind can null those
 * fields and detach the listener. A second unbind is rejected.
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

public class DetailPlaylistActivity$$ViewBinder<T extends com.valberex.cartoontv.ui.activity.DetailPlaylistActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The constructor does all the lookups, so the returned unbinder already holds complete
    // bindings.
    return new PlaylistUnbinder<>(target, finder, source);
  }

  public static class PlaylistUnbinder<T extends com.valberex.cartoontv.ui.activity.DetailPlaylistActivity> implements Unbinder {
    protected T target;

    private View rootView;

    protected PlaylistUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The description string names the field and the method in the error Butterknife raises when
      // this view is absent.
      View rootView = finder.findRequiredView(source, R.id.imgDetailPlaylistBack, "field 'imgDetailPlaylistBack' and method 'onClick'");
      target.imgDetailPlaylistBack = finder.castView(rootView, R.id.imgDetailPlaylistBack, "field 'imgDetailPlaylistBack'");
      this.rootView = rootView;
      // Debounced, so several quick taps on the back button do not each call onClick.
      rootView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick();
        }
      });
      target.tvDetailPlaylistTitle = finder.findRequiredViewAsType(source, R.id.tvDetailPlaylistTitle, "field 'tvDetailPlaylistTitle'", TextView.class);
      target.lvDetailPlaylist = finder.findRequiredViewAsType(source, R.id.lvDetailPlaylist, "field 'lvDetailPlaylist'", RecyclerView.class);
      target.refreshLayoutDetailPlaylist = finder.findRequiredViewAsType(source, R.id.refreshLayoutDetailPlaylist, "field 'refreshLayoutDetailPlaylist'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Once target has been cleared, a repeated unbind throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgDetailPlaylistBack = null;
      target.tvDetailPlaylistTitle = null;
      target.lvDetailPlaylist = null;
      target.refreshLayoutDetailPlaylist = null;

      // Removing the listener stops the back button from keeping the anonymous class and, through
      // it, the activity.
      rootView.setOnClickListener(null);
      rootView = null;

      this.target = null;
    }
  }
}
