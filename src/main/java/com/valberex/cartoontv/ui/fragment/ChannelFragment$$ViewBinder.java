/*
 * Binds the channel fragment's list and pull-to-refresh views from a source object and later
 * releases them. bind only creates the unbinder, whose constructor looks up both views as
 * required, typed views and stores them in the target's fields. unbind nulls those fields and its
 * own target reference, so the fragment must not use the views after unbinding.
 */
package com.valberex.cartoontv.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;

public class ChannelFragment$$ViewBinder<T extends com.valberex.cartoontv.ui.fragment.ChannelFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ChannelFragmentUnbinder<>(target, finder, source);
  }

  public static class ChannelFragmentUnbinder<T extends com.valberex.cartoontv.ui.fragment.ChannelFragment> implements Unbinder {
    protected T target;

    protected ChannelFragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.lvChannel = finder.findRequiredViewAsType(source, R.id.lvChannel, "field 'lvChannel'", RecyclerView.class);
      target.refreshLayoutChannel = finder.findRequiredViewAsType(source, R.id.refreshLayoutChannel, "field 'refreshLayoutChannel'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call fails here instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lvChannel = null;
      target.refreshLayoutChannel = null;

      this.target = null;
    }
  }
}
