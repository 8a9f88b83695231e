/*
 * Butter Knife view binder for HomeFragment: bind returns a HomeFragmentBinding whose constructor
 * finds lvHome and refreshLayoutHome as required views in source, typed as RecyclerView and
 * SwipeRefreshLayout, and assigns them to the fragment's fields. unbind sets both fields and the
 * binding's own target to null.
 */
package com.valberex.cartoontv.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;

// Generated code from Butter Knife. Do not modify!
public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new HomeFragmentBinding<>(target, finder, source);
  }

  public static class HomeFragmentBinding<T extends HomeFragment> implements Unbinder {
    protected T target;

    protected HomeFragmentBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.lvHome = finder.findRequiredViewAsType(source, R.id.lvHome, "field 'lvHome'", RecyclerView.class);
      target.refreshLayoutHome = finder.findRequiredViewAsType(source, R.id.refreshLayoutHome, "field 'refreshLayoutHome'", SwipeRefreshLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding can be unbound at
      // most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lvHome = null;
      target.refreshLayoutHome = null;

      this.target = null;
    }
  }
}
