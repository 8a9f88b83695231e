// Stand-in for a progress HUD library: a dialog with an indeterminate spinner.
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Every HUD is an untitled dialog showing just a spinner; create ignores the style.
 */
public class ProgressHud {
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;

    private ProgressHud(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        dialog.setContentView(spinner);
    }

    public static ProgressHud create(Context context, Style style) {
        return new ProgressHud(context);
    }

    public ProgressHud show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
