/*
 * Declares the calls through which action-bar code drives a toolbar. They cover display options
 * and navigation mode, title, logo and icons, and the menu with its presenter and builder
 * callbacks. They also cover showing, hiding and querying the overflow menu, collapsing an
 * expanded action view, a tab container, progress, and visibility with an animated variant. Only
 * declarations appear here, so each behaviour comes from the implementing class.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ScrollingTabContainerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A toolbar seen as an action bar's decor: display options, title, icons and menu.
 */
public interface ToolbarWidget {
    ViewGroup getViewGroup();

    ViewPropertyAnimatorCompat animateVisibility(int visibility, long duration);

    void setLogo(int resId);

    void setLogo(Drawable logo);

    void setTabContainer(ScrollingTabContainerView tabView);

    void setMenu(Menu menu, MenuPresenter.Callback cb);

    void setWindowCallback(Window.Callback windowCallback);

    void setDefaultTitle(CharSequence title);

    /**
     * Sets both callbacks together: the presenter callback hears when menus close or submenus
     * open, and the builder callback hears item selections and mode changes.
     */
    void setMenuCallbacks(MenuPresenter.Callback actionMenuPresenterCallback, MenuBuilder.Callback menuBuilderCallback);

    void setCollapsible(boolean collapsible);

    Context getContext();

    void setIcon(int resId);

    void setTitle(CharSequence title);

    void setSplitView(boolean splitted);

    void setDisplayOptions(int newOptions);

    boolean isOverflowMenuShowing();

    void dismissPopupMenus();

    void setNavigationIcon(int resId);

    CharSequence getTitle();

    void setVisibility(int visibility);

    void showProgressUnsupported();

    void hideProgressUnsupported();

    boolean hasExpandedActionView();

    boolean canShowOverflowMenu();

    boolean isOverflowMenuShowPending();

    boolean showOverflowMenu();

    boolean hideOverflowMenu();

    void setMenuPrepared();

    void collapseActionView();

    int getDisplayOptions();

    int getNavigationMode();

    int getVisibility();

    Menu getMenu();
}
