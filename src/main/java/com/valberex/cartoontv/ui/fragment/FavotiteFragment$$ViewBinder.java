/*
 * Looks up the two views a FavotiteFragment needs in the given source and stores them in its
 * fields, then returns an unbinder that clears them again. findRequiredViewAsType fails when a
 * view is missing or has the wrong type, so binding gives either both fields or neither.
 */
package com.valberex.cartoontv.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;

public class FavotiteFragment$$ViewBinder<T extends FavotiteFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends FavotiteFragment> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.lvFavorite = finder.findRequiredViewAsType(source, R.id.lvFavorite, "field 'lvFavorite'", RecyclerView.class);
      target.refreshLayoutFavorite = finder.findRequiredViewAsType(source, R.id.refreshLayoutFavorite, "field 'refreshLayoutFavorite'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind may run only once per binding, since the first call nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lvFavorite = null;
      target.refreshLayoutFavorite = null;

      this.target = null;
    }
  }
}
