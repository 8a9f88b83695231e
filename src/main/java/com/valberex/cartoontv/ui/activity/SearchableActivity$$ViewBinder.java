/*
 * Connects the search screen's layout to its activity. The constructor looks up four required
 * views by id, stores them in the activity's fields and routes clicks on the back image to the
 * activity's onClick. unbind reverses this by nulling those fields, detaching the click listener
 * and dropping the target, so a second unbind call throws instead of running again.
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

public class SearchableActivity$$ViewBinder<T extends com.valberex.cartoontv.ui.activity.SearchableActivity> implements ViewBinder<T> {
  /**
   * All binding happens in the unbinder's constructor, so the returned object is both the result
   * of binding and the handle used to undo it.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) { return new ViewUnbinder<>(target, finder, source); }

  public static class ViewUnbinder<T extends com.valberex.cartoontv.ui.activity.SearchableActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.imgDetailSearchableBack, "field 'imgDetailSearchableBack' and method 'onClick'");
      target.imgDetailSearchableBack = finder.castView(view, R.id.imgDetailSearchableBack, "field 'imgDetailSearchableBack'");
      // Kept so unbind can still detach the click listener after the target's field has been
      // cleared.
      backView = view;
      // The debouncing listener drops a second click that arrives in quick succession, so a double
      // tap does not call onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick();
        }
      });
      target.tvDetailSearchableTitle = finder.findRequiredViewAsType(source, R.id.tvDetailSearchableTitle, "field 'tvDetailSearchableTitle'", TextView.class);
      target.lvDetailSearchable = finder.findRequiredViewAsType(source, R.id.lvDetailSearchable, "field 'lvDetailSearchable'", RecyclerView.class);
      target.refreshLayoutDetailSearchable = finder.findRequiredViewAsType(source, R.id.refreshLayoutDetailSearchable, "field 'refreshLayoutDetailSearchable'", SwipeRefreshLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgDetailSearchableBack = null;
      target.tvDetailSearchableTitle = null;
      target.lvDetailSearchable = null;
      target.refreshLayoutDetailSearchable = null;

      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
