/*
 * Binds SocialFragment's WebView from the inflated layout and nulls it on unbind. Calling unbind a
 * second time throws, because the binding has already dropped its target.
 */
package com.valberex.cartoontv.ui.fragment;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;

public class SocialFragment$$ViewBinder<T extends SocialFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SocialFragmentBinding<>(target, finder, source);
  }

  public static class SocialFragmentBinding<T extends SocialFragment> implements Unbinder {
    protected T target;

    protected SocialFragmentBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.webViewSocial = finder.findRequiredViewAsType(source, R.id.webViewSocial, "field 'webViewSocial'", WebView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.webViewSocial = null;

      this.target = null;
    }
  }
}
