/*
 * Adapts a Toolbar to the ToolbarWidget interface. It keeps its own copies of the title, subtitle,
 * icon, logo, navigation icon, navigation description and custom view, and pushes each one into
 * the toolbar only as far as the ActionBar DISPLAY_* bits in displayOptions allow. Setters store a
 * value and then call an update helper that checks those bits. setDisplayOptions compares the old
 * and new masks and refreshes only the parts that changed, so hidden values come back when their
 * bit is turned on again. The constructor seeds this state from the toolbar, or from styled
 * attributes when asked, and installs a navigation click that goes to the window callback.
 */
package unnamed;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.appcompat.R;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.view.menu.ActionMenuItem;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ToolbarMenuPresenter;
import android.support.v7.widget.ScrollingTabContainerView;
import android.support.v7.widget.TintTypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ToolbarWidgetWrapper implements ToolbarWidget {
    /**
     * The wrapped toolbar; every visible change is applied to it.
     */
    Toolbar toolbar;

    CharSequence title;
    private CharSequence subtitle;
    /**
     * True once a title came from the toolbar, the style or setTitle; while true, setDefaultTitle
     * does nothing.
     */
    private boolean titleSet;
    private Drawable icon;
    private Drawable logo;
    private Drawable navigationIcon;
    /**
     * Fallback for updateNavigationIcon when no navigation icon is set; it comes from the
     * homeAsUpIndicator attribute, or from the toolbar's icon in detectDisplayOptions.
     */
    private Drawable defaultNavigationIcon;

    /**
     * Bit mask of ActionBar.DISPLAY_* flags that controls what the update helpers show; it starts
     * at 0.
     */
    private int displayOptions;
    private View customView;
    Window.Callback windowCallback;
    private ToolbarMenuPresenter actionMenuPresenter;

    /**
     * Compared with NAVIGATION_MODE_TABS in setTabContainer and returned by getNavigationMode.
     */
    private int navigationMode = ActionBar.NAVIGATION_MODE_STANDARD;

    private CharSequence navigationDescription;
    /**
     * String resource used as the navigation description when navigationDescription is empty; 0
     * means none.
     */
    private int navigationDescriptionRes = 0;

    /**
     * Set by setMenuPrepared; the navigation click does nothing until then.
     */
    boolean menuReady;
    private View tabContainer;

    public ToolbarWidgetWrapper(Toolbar toolbar, boolean style) {
        // Uses the appcompat up-description string and back-arrow drawable as the defaults.
        this(toolbar, style, R.string.abc_action_bar_up_description, R.drawable.abc_ic_ab_back_material);
    }

    public ToolbarWidgetWrapper(Toolbar toolbar, boolean style,
                                int defaultNavigationDescription, int defaultNavigationIconRes) {
        this.toolbar = toolbar;

        this.title = toolbar.getTitle();
        this.subtitle = toolbar.getSubtitle();
        this.titleSet = (this.title != null);

        this.navigationIcon = toolbar.getNavigationIcon();

        TintTypedArray attributes = TintTypedArray
                .obtainStyledAttributes(toolbar.getContext(), null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        defaultNavigationIcon = attributes.getDrawable(R.styleable.ActionBar_homeAsUpIndicator);
        // Styled ActionBar attributes are applied only when style is true; otherwise the
        // options are taken from the toolbar's current state.
        if (style) {
            final CharSequence title = attributes.getText(R.styleable.ActionBar_title);
            if (!TextUtils.isEmpty(title)) {
                // Goes through setTitle, so a styled title also sets titleSet and blocks later
                // default titles.
                setTitle(title);
            }

            final CharSequence subtitle = attributes.getText(R.styleable.ActionBar_subtitle);
            if (!TextUtils.isEmpty(subtitle)) {
                setSubtitle(subtitle);
            }

            final Drawable logo = attributes.getDrawable(R.styleable.ActionBar_logo);
            if (logo != null) {
                setLogo(logo);
            }

            final Drawable icon = attributes.getDrawable(R.styleable.ActionBar_icon);
            if (icon != null) {
                setIcon(icon);
            }

            // The default indicator is installed only when the toolbar had no navigation icon of
            // its own.
            if (navigationIcon == null && defaultNavigationIcon != null) {
                setNavigationIcon(defaultNavigationIcon);
            }

            // displayOptions is still 0 here, so every bit in the attribute counts as changed; for
            // example, a value with DISPLAY_HOME_AS_UP makes the navigation icon update at once.
            setDisplayOptions(attributes.getInt(R.styleable.ActionBar_displayOptions, 0));

            final int customNavId = attributes.getResourceId(R.styleable.ActionBar_customNavigationLayout, 0);
            if (customNavId != 0) {
                setCustomView(LayoutInflater.from(this.toolbar.getContext())
                        .inflate(customNavId, this.toolbar, false));
                // The view is stored first and added only once the SHOW_CUSTOM bit flips on. If
                // the attribute already had the bit, setCustomView added the view and this call
                // sees no change, so the view is never added twice.
                setDisplayOptions(displayOptions | ActionBar.DISPLAY_SHOW_CUSTOM);
            }

            final int height = attributes.getLayoutDimension(R.styleable.ActionBar_height, 0);
            if (height > 0) {
                final ViewGroup.LayoutParams lp = this.toolbar.getLayoutParams();
                lp.height = height;
                this.toolbar.setLayoutParams(lp);
            }

            // -1 marks a missing attribute. If only one inset is given, the other is clamped to 0;
            // for example, a start of 16 and no end gives (16, 0).
            final int contentInsetStart = attributes.getDimensionPixelOffset(R.styleable.ActionBar_contentInsetStart, -1);
            final int contentInsetEnd = attributes.getDimensionPixelOffset(R.styleable.ActionBar_contentInsetEnd, -1);
            if (contentInsetStart >= 0 || contentInsetEnd >= 0) {
                this.toolbar.setContentInsetsRelative(Math.max(contentInsetStart, 0),
                        Math.max(contentInsetEnd, 0));
            }

            final int titleTextStyle = attributes.getResourceId(R.styleable.ActionBar_titleTextStyle, 0);
            if (titleTextStyle != 0) {
                this.toolbar.setTitleTextAppearance(this.toolbar.getContext(), titleTextStyle);
            }

            final int subtitleTextStyle = attributes.getResourceId(R.styleable.ActionBar_subtitleTextStyle, 0);
            if (subtitleTextStyle != 0) {
                this.toolbar.setSubtitleTextAppearance(this.toolbar.getContext(), subtitleTextStyle);
            }

            final int popupTheme = attributes.getResourceId(R.styleable.ActionBar_popupTheme, 0);
            if (popupTheme != 0) {
                this.toolbar.setPopupTheme(popupTheme);
            }
        } else {
            // Without styling, the options are derived from the toolbar as it stands.
            displayOptions = detectDisplayOptions();
        }
        attributes.recycle();

        // This may set navigationDescription through applyNavigationDescription, and the next line
        // then re-reads the description the toolbar actually shows.
        setDefaultNavigationDescriptionRes(defaultNavigationDescription);

        navigationDescription = this.toolbar.getNavigationContentDescription();
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            final ActionMenuItem menuItem;

            {
                // This initializer runs once, when the listener is created, so the home item keeps
                // the title field's value at that moment; later title changes do not reach it.
                menuItem = new ActionMenuItem(ToolbarWidgetWrapper.this.toolbar.getContext(),
                        0, android.R.id.home, 0, 0, title);
            }

            @Override
            public void onClick(View v) {
                // Both a window callback and a prepared menu are needed; otherwise the click is
                // ignored.
                if (windowCallback != null && menuReady) {
                    windowCallback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
                }
            }
        });
    }

    private void setTitleInternal(CharSequence title) {
        this.title = title;
        // The title is always stored but reaches the toolbar only with DISPLAY_SHOW_TITLE, so
        // setDisplayOptions can restore it later.
        if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
            toolbar.setTitle(title);
        }
    }

    private int detectDisplayOptions() {
        // Starts from title, logo and home bits. DISPLAY_HOME_AS_UP is added only when the toolbar
        // already has a navigation icon, which then becomes the default fallback.
        int options = ActionBar.DISPLAY_SHOW_TITLE |
                ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME;
        if (this.toolbar.getNavigationIcon() != null) {
            options |= ActionBar.DISPLAY_HOME_AS_UP;
            defaultNavigationIcon = this.toolbar.getNavigationIcon();
        }
        return options;
    }

    /**
     * No logo is shown without DISPLAY_SHOW_HOME. With DISPLAY_USE_LOGO, logo is used when
     * non-null and icon is the fallback; without it, icon is used.
     */
    private void updateLogo() {
        Drawable logo = null;
        if ((displayOptions & ActionBar.DISPLAY_SHOW_HOME) != 0) {
            if ((displayOptions & ActionBar.DISPLAY_USE_LOGO) != 0) {
                logo = (this.logo != null) ? this.logo : icon;
            } else {
                logo = icon;
            }
        }
        // A null logo clears whatever the toolbar showed.
        toolbar.setLogo(logo);
    }

    private void updateNavigationIcon() {
        if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            // A set navigation icon wins over the default; turning DISPLAY_HOME_AS_UP off removes
            // the icon entirely.
            toolbar.setNavigationIcon(navigationIcon != null ? navigationIcon : defaultNavigationIcon);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    private void updateNavigationDescription() {
        // Nothing is pushed unless DISPLAY_HOME_AS_UP is set. An empty custom description falls
        // back to navigationDescriptionRes.
        if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            if (TextUtils.isEmpty(navigationDescription)) {
                toolbar.setNavigationContentDescription(navigationDescriptionRes);
            } else {
                toolbar.setNavigationContentDescription(navigationDescription);
            }
        }
    }


    @Override
    public ViewGroup getViewGroup() {
        return toolbar;
    }

    @Override
    public ViewPropertyAnimatorCompat animateVisibility(final int visibility, long duration) {
        // Fades alpha to 1 for VISIBLE and to 0 otherwise. The toolbar is made visible when the
        // fade starts so a fade-in is seen, and the target visibility is applied at the end unless
        // the animation was cancelled; for example, GONE fades out and then hides.
        return ViewCompat.animate(toolbar)
                .alpha(visibility == View.VISIBLE ? 1f : 0f)
                .setDuration(duration)
                .setListener(new ViewPropertyAnimatorListener() {
                    private boolean cancelled = false;
                    @Override
                    public void onAnimationStart(View view) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(View view) {
                        if (!cancelled) toolbar.setVisibility(visibility);

                    }
                    @Override
                    public void onAnimationCancel(View view) {
                        cancelled = true;
                    }
                });
    }

    @Override
    public void setLogo(int resId) {
        // A resId of 0 clears the logo.
        setLogo(resId != 0 ? AppCompatResources.getDrawable(getContext(), resId) : null);
    }

    @Override
    public void setLogo(Drawable logo) {
        this.logo = logo;
        updateLogo();
    }

    @Override
    public void setTabContainer(ScrollingTabContainerView tabView) {
        // The old container is removed only if it is still a child of this toolbar.
        if (tabContainer != null && tabContainer.getParent() == toolbar) {
            toolbar.removeView(tabContainer);
        }
        tabContainer = tabView;
        // The container is added, at index 0, only in tabs mode. The cast expects the params left
        // by addView to be Toolbar.LayoutParams, and they are set to wrap content at start and
        // bottom.
        if (tabView != null && navigationMode == ActionBar.NAVIGATION_MODE_TABS) {
            toolbar.addView(tabContainer, 0);
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) tabContainer.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.START | Gravity.BOTTOM;
            tabView.setAllowCollapse(true);
        }

    }

    @Override
    public void setMenu(Menu menu, MenuPresenter.Callback cb) {
        // The presenter is created once and reused, while the callback is replaced on every call.
        // The menu must be a MenuBuilder or the cast throws.
        if (actionMenuPresenter == null) {
            actionMenuPresenter = new ToolbarMenuPresenter(toolbar.getContext());
            actionMenuPresenter.setId(R.id.action_menu_presenter);
        }
        actionMenuPresenter.setCallback(cb);
        toolbar.setMenu((MenuBuilder) menu, actionMenuPresenter);
    }

    public void setCustomView(View customView) {
        // The previous view is removed only if it was shown, and the new one is added only while
        // DISPLAY_SHOW_CUSTOM is set; otherwise setDisplayOptions adds it later.
        if (this.customView != null &&
                (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
            toolbar.removeView(this.customView);
        }
        this.customView = customView;
        if (customView != null && (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
            toolbar.addView(this.customView);
        }
    }

    @Override
    public void setWindowCallback(Window.Callback windowCallback) {
        this.windowCallback = windowCallback;
    }

    @Override
    public void setDefaultTitle(CharSequence title) {
        // Ignored once titleSet is true, so an explicit or styled title is never overridden.
        if (!titleSet) {
            setTitleInternal(title);
        }
    }

    @Override
    public void setMenuCallbacks(MenuPresenter.Callback actionMenuPresenterCallback, MenuBuilder.Callback menuBuilderCallback) {
        toolbar.setMenuCallbacks(actionMenuPresenterCallback, menuBuilderCallback);
    }

    @Override
    public void setCollapsible(boolean collapsible) {
        toolbar.setCollapsible(collapsible);
    }

    @Override
    public Context getContext() {
        return toolbar.getContext();
    }

    @Override
    public void setIcon(int resId) {
        setIcon(resId != 0 ? AppCompatResources.getDrawable(getContext(), resId) : null);
    }

    public void setIcon(Drawable d) {
        icon = d;
        updateLogo();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleSet = true;
        setTitleInternal(title);
    }

    @Override
    public void setSplitView(boolean splitted) {

    }

    @Override
    public void setDisplayOptions(int newOptions) {
        final int oldOpts = displayOptions;
        // XOR marks the bits that flipped. Trace: old SHOW_HOME|SHOW_TITLE (10) and new
        // SHOW_HOME|HOME_AS_UP (6) give 12, so the navigation and title branches run while the
        // logo is untouched.
        final int changed = oldOpts ^ newOptions;
        displayOptions = newOptions;
        if (changed != 0) {
            if ((changed & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                // The description is refreshed only when the bit turns on, while the icon is
                // updated both ways so it can be cleared.
                if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    updateNavigationDescription();
                }
                updateNavigationIcon();
            }

            if ((changed & (ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME)) != 0) {
                updateLogo();
            }

            if ((changed & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    // Restores the stored title and subtitle, which setTitleInternal and
                    // setSubtitle kept while they were hidden.
                    toolbar.setTitle(title);
                    toolbar.setSubtitle(subtitle);
                } else {
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }

            // The custom view is added or removed only when its bit flips and a view exists.
            if ((changed & ActionBar.DISPLAY_SHOW_CUSTOM) != 0 && customView != null) {
                if ((displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    toolbar.addView(customView);
                } else {
                    toolbar.removeView(customView);
                }
            }
        }
    }

    public void setNavigationIcon(Drawable indicator) {
        navigationIcon = indicator;
        updateNavigationIcon();
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        // Like the title, the subtitle is stored always but shown only with DISPLAY_SHOW_TITLE.
        if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
            toolbar.setSubtitle(subtitle);
        }
    }

    @Override
    public boolean isOverflowMenuShowing() {
        return toolbar.isOverflowMenuShowing();
    }

    @Override
    public void dismissPopupMenus() {
        toolbar.dismissPopupMenus();
    }

    @Override
    public void setNavigationIcon(int resId) {
        setNavigationIcon(resId != 0 ? AppCompatResources.getDrawable(getContext(), resId) : null);
    }

    public void setNavigationDescription(CharSequence description) {
        this.navigationDescription = description;
        updateNavigationDescription();
    }

    @Override
    public CharSequence getTitle() {
        // Reads the toolbar, not the stored title, so this returns null while DISPLAY_SHOW_TITLE
        // is off.
        return toolbar.getTitle();
    }

    @Override
    public void setVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    @Override
    public void showProgressUnsupported() {
        // Progress display is not supported here; the call only logs.
        Log.i("ToolbarWidgetWrapper", "Progress display unsupported");
    }

    public void setDefaultNavigationDescriptionRes(int defaultNavigationContentDescription) {
        // Acts only when the resource changes, and applies it only when the toolbar has no
        // description yet, so an explicit description is kept.
        if (defaultNavigationContentDescription != navigationDescriptionRes) {
            navigationDescriptionRes = defaultNavigationContentDescription;
            if (TextUtils.isEmpty(toolbar.getNavigationContentDescription())) {
                applyNavigationDescription(navigationDescriptionRes);
            }
        }
    }

    @Override
    public void hideProgressUnsupported() {
        Log.i("ToolbarWidgetWrapper", "Progress display unsupported");
    }

    public void applyNavigationDescription(int resId) {
        // A resId of 0 gives a null description, and updateNavigationDescription then falls back
        // to navigationDescriptionRes.
        final CharSequence description = (resId == 0) ? null : getContext().getString(resId);
        setNavigationDescription(description);
    }

    @Override
    public boolean hasExpandedActionView() {
        return toolbar.hasExpandedActionView();
    }

    @Override
    public boolean canShowOverflowMenu() {
        return toolbar.canShowOverflowMenu();
    }

    @Override
    public boolean isOverflowMenuShowPending() {
        return toolbar.isOverflowMenuShowPending();
    }

    @Override
    public boolean showOverflowMenu() {
        return toolbar.showOverflowMenu();
    }

    @Override
    public boolean hideOverflowMenu() {
        return toolbar.hideOverflowMenu();
    }

    @Override
    public void setMenuPrepared() {
        menuReady = true;
    }

    @Override
    public void collapseActionView() {
        toolbar.collapseActionView();
    }

    @Override
    public int getDisplayOptions() {
        return displayOptions;
    }

    @Override
    public int getNavigationMode() {
        return navigationMode;
    }

    @Override
    public int getVisibility() {
        return toolbar.getVisibility();
    }

    @Override
    public Menu getMenu() {
        return toolbar.getMenu();
    }
}
