/*
 * Connects RelatedFragment's list and pull-to-refresh fields to views in the inflated layout, and
 * clears them again on unbind. bind returns a binding object that fills both fields at once. That
 * object's unbind nulls them and works only once per binding.
 */
package com.valberex.cartoontv.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;

public class RelatedFragment$$ViewBinder<T extends RelatedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RelatedFragmentBinding<>(target, finder, source);
  }

  public static class RelatedFragmentBinding<T extends RelatedFragment> implements Unbinder {
    protected T target;

    protected RelatedFragmentBinding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when the id is missing from the layout or the view is not of
      // the given class, so a layout mismatch fails here at bind time.
      target.lvRelated = finder.findRequiredViewAsType(source, R.id.lvRelated, "field 'lvRelated'", RecyclerView.class);
      target.refreshLayoutRelated = finder.findRequiredViewAsType(source, R.id.refreshLayoutRelated, "field 'refreshLayoutRelated'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lvRelated = null;
      target.refreshLayoutRelated = null;

      this.target = null;
    }
  }
}
