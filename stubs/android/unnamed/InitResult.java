// Stand-in for the video player service's initialization result: the one failure is a bad key.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum InitResult {
    INVALID_KEY;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).create();
    }
}
