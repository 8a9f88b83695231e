/*
 * Fills the activity's view fields from its layout and later clears them. bind hands the work to
 * ViewBinderUnbinder. Its constructor looks up all thirteen views by resource id and assigns each
 * one to its field, and its unbind sets the same thirteen fields back to null. The returned object
 * keeps the activity until unbind runs, and unbind may run only once.
 */
package com.valberex.cartoontv.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valberex.cartoontv.R;
import com.astuetz.PagerSlidingTabStrip;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder is the only handle that can later clear these fields.
    return new ViewBinderUnbinder<>(target, finder, source);
  }

  public static class ViewBinderUnbinder<T extends MainActivity> implements Unbinder {
    /**
     * This is null after unbind, which is how a second unbind call is caught.
     */
    protected T target;

    protected ViewBinderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // In ButterKnife, findRequiredViewAsType fails when no view has this id or the view is not
      // of the given class, and the quoted field name goes into that error message.
      target.drawerMain = finder.findRequiredViewAsType(source, R.id.drawerMain, "field 'drawerMain'", DrawerLayout.class);
      target.contentMain = finder.findRequiredViewAsType(source, R.id.contentMain, "field 'contentMain'", CoordinatorLayout.class);
      target.appbarMain = finder.findRequiredViewAsType(source, R.id.appbarMain, "field 'appbarMain'", AppBarLayout.class);
      target.toolbarMain = finder.findRequiredViewAsType(source, R.id.toolbarMain, "field 'toolbarMain'", Toolbar.class);
      target.tabMainTabs = finder.findRequiredViewAsType(source, R.id.tabMainTabs, "field 'tabMainTabs'", PagerSlidingTabStrip.class);
      // The layout id is viewpagerMain while the field is viewPagerMain, so the lookup and the
      // message use different spellings.
      target.viewPagerMain = finder.findRequiredViewAsType(source, R.id.viewpagerMain, "field 'viewPagerMain'", ViewPager.class);
      target.navViewMain = finder.findRequiredViewAsType(source, R.id.navViewMain, "field 'navViewMain'", NavigationView.class);
      target.radioGroupHome = finder.findRequiredViewAsType(source, R.id.radioGroupHome, "field 'radioGroupHome'", RadioGroup.class);
      target.radbtnHomeNewest = finder.findRequiredViewAsType(source, R.id.radbtnHomeNewest, "field 'radbtnHomeNewest'", RadioButton.class);
      target.radbtnHomeHottest = finder.findRequiredViewAsType(source, R.id.radbtnHomeHottest, "field 'radbtnHomeHottest'", RadioButton.class);
      target.radioGroupFavorite = finder.findRequiredViewAsType(source, R.id.radioGroupFavorite, "field 'radioGroupFavorite'", RadioGroup.class);
      target.radbtnFavoriteVideo = finder.findRequiredViewAsType(source, R.id.radbtnFavoriteVideo, "field 'radbtnFavoriteVideo'", RadioButton.class);
      target.radbtnFavoritePlaylist = finder.findRequiredViewAsType(source, R.id.radbtnFavoritePlaylist, "field 'radbtnFavoritePlaylist'", RadioButton.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second call lands here, because the first call already cleared this.target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the fields drops the activity's references to the views.
      target.drawerMain = null;
      target.contentMain = null;
      target.appbarMain = null;
      target.toolbarMain = null;
      target.tabMainTabs = null;
      target.viewPagerMain = null;
      target.navViewMain = null;
      target.radioGroupHome = null;
      target.radbtnHomeNewest = null;
      target.radbtnHomeHottest = null;
      target.radioGroupFavorite = null;
      target.radbtnFavoriteVideo = null;
      target.radbtnFavoritePlaylist = null;

      this.target = null;
    }
  }
}
