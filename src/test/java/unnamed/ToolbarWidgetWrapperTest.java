/*
 * Wraps a themed Toolbar in ToolbarWidgetWrapper and checks that the display options decide what
 * the toolbar shows: the title, the up icon, and the logo versus the icon. Each test starts from
 * the wrapper's own options and compares the toolbar's state before and after changing them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;

import com.valberex.cartoontv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolbarWidgetWrapperTest {
    private final Toolbar toolbar = new Toolbar(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    private final ToolbarWidgetWrapper wrapper = new ToolbarWidgetWrapper(toolbar, false);

    @Test
    public void titleIsKeptWhileHidden() {
        int shown = wrapper.getDisplayOptions();
        wrapper.setTitle("Cartoons");
        assertEquals("Cartoons", toolbar.getTitle());
        // With DISPLAY_SHOW_TITLE cleared the toolbar shows no title, yet setTitle still stores
        // new text in the wrapper's title field, and setting the flag again puts the latest text
        // back.
        wrapper.setDisplayOptions(shown & ~ActionBar.DISPLAY_SHOW_TITLE);
        assertNull(toolbar.getTitle());
        wrapper.setTitle("Classics");
        assertNull(toolbar.getTitle());
        assertEquals("Classics", wrapper.title);
        wrapper.setDisplayOptions(shown);
        assertEquals("Classics", toolbar.getTitle());
    }

    @Test
    public void homeAsUpShowsDefaultIcon() {
        int options = wrapper.getDisplayOptions();
        assertNull(toolbar.getNavigationIcon());
        // DISPLAY_HOME_AS_UP alone gives the toolbar a navigation icon without one being set, and
        // clearing the flag removes it.
        wrapper.setDisplayOptions(options | ActionBar.DISPLAY_HOME_AS_UP);
        assertNotNull(toolbar.getNavigationIcon());
        wrapper.setDisplayOptions(options);
        assertNull(toolbar.getNavigationIcon());
    }

    @Test
    public void useLogoShowsTheLogoAndOtherwiseTheIcon() {
        Drawable logo = new ColorDrawable(Color.RED);
        Drawable icon = new ColorDrawable(Color.BLUE);
        wrapper.setLogo(logo);
        wrapper.setIcon(icon);
        // With DISPLAY_USE_LOGO the toolbar's logo slot holds the logo; without it, that same slot
        // holds the icon.
        wrapper.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);
        assertSame(logo, toolbar.getLogo());
        wrapper.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
        assertSame(icon, toolbar.getLogo());
    }
}
