/*
 * Binds SettingFragment's share, review and more-apps buttons and sends a click on any of them to
 * the fragment's single onClick. The binding keeps each button's view so that unbind can detach
 * the listeners as well as null the fragment's fields. A binding can be unbound only once; a
 * second call throws.
 */
package com.valberex.cartoontv.ui.fragment;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SettingFragmentBinding<>(target, finder, source);
  }

  public static class SettingFragmentBinding<T extends SettingFragment> implements Unbinder {
    protected T target;

    /**
     * Held only so that unbind can remove this view's click listener.
     */
    private View shareView;

    private View reviewView;

    private View moreAppView;

    protected SettingFragmentBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the id is missing, and castView throws if the view is not a
      // RadioButton.
      view = finder.findRequiredView(source, R.id.btnSettingShare, "field 'btnSettingShare' and method 'onClick'");
      target.btnSettingShare = (RadioButton) finder.castView(view, R.id.btnSettingShare, "field 'btnSettingShare'");
      shareView = view;
      // DebouncingOnClickListener drops clicks that arrive before the main thread has run again,
      // so a fast double tap calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.btnSettingReview, "field 'btnSettingReview' and method 'onClick'");
      target.btnSettingReview = (RadioButton) finder.castView(view, R.id.btnSettingReview, "field 'btnSettingReview'");
      reviewView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.btnSettingMoreApp, "field 'btnSettingMoreApp' and method 'onClick'");
      target.btnSettingMoreApp = (RadioButton) finder.castView(view, R.id.btnSettingMoreApp, "field 'btnSettingMoreApp'");
      moreAppView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnSettingShare = null;
      target.btnSettingReview = null;
      target.btnSettingMoreApp = null;

      // Listeners are removed before the references are dropped, so a later click on a view that
      // is still attached no longer reaches the fragment.
      shareView.setOnClickListener(null);
      shareView = null;
      reviewView.setOnClickListener(null);
      reviewView = null;
      moreAppView.setOnClickListener(null);
      moreAppView = null;

      this.target = null;
    }
  }
}
