package android.support.v7.widget;

import android.content.Context;

/**
 * appcompat's ActionMenuPresenter is package-private; this subclass lets ToolbarWidgetWrapper
 * create one and hand it to Toolbar.setMenu.
 */
public class ToolbarMenuPresenter extends ActionMenuPresenter {
    public ToolbarMenuPresenter(Context context) {
        super(context);
    }
}
