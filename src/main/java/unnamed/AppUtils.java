package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void showAlert(Context context, String title, String message,
                                 DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Rows of a list that shows the given number of items with an ad row at every position where
     * position % adInterval == adPosition: the items plus the ad rows that come before the last
     * item. With adInterval 15 and adPosition 2, 3 items take 4 rows and 2 items take 2.
     */
    public static int rowCount(int items) {
        if (IntConstants.adPosition < 0)
            return items;
        return items + (items + IntConstants.adInterval - 2 - IntConstants.adPosition) / (IntConstants.adInterval - 1);
    }
}
