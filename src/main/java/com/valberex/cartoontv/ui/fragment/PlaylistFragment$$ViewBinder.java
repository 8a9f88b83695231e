/*
 * Butter Knife view binder for PlaylistFragment: bind returns a PlaylistFragmentBinding whose
 * constructor finds lvPlaylist and refreshLayoutPlaylist as required views in source, typed as
 * RecyclerView and SwipeRefreshLayout, and assigns them to the fragment's fields. unbind sets both
 * fields and the binding's stored target to null.
 */
package com.valberex.cartoontv.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;

// Generated code from Butter Knife. Do not modify!
public class PlaylistFragment$$ViewBinder<T extends PlaylistFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new PlaylistFragmentBinding<>(target, finder, source);
  }

  public static class PlaylistFragmentBinding<T extends PlaylistFragment> implements Unbinder {
    protected T target;

    protected PlaylistFragmentBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.lvPlaylist = finder.findRequiredViewAsType(source, R.id.lvPlaylist, "field 'lvPlaylist'", RecyclerView.class);
      target.refreshLayoutPlaylist = finder.findRequiredViewAsType(source, R.id.refreshLayoutPlaylist, "field 'refreshLayoutPlaylist'", SwipeRefreshLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind twice finds target already null and throws IllegalStateException, so each
      // binding is released at most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lvPlaylist = null;
      target.refreshLayoutPlaylist = null;

      this.target = null;
    }
  }
}
