package sollaTix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * Shared keys and helpers, and the tone selected for an action that waits on a permission or the
 * system settings screen.
 */
public class Const {
    /**
     * Preference key, set to false when a fresh song list is stored.
     */
    public static final String data = "data";

    public static String selFile;
    public static String selTone;
    public static String onlineUrl;
    public static int selType;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }
}
