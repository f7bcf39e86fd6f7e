/*
 * Shared helpers for the Robolectric tests. startApp installs the host fakes (player media info,
 * AsyncTasks run inline, a MediaStore provider) before it builds MainActivity, so it must run
 * before the other helpers. settle runs queued main-thread work and lays the window out. The rest
 * move through the UI: pick a tab, find a list row, click a view in it. allowWriteSettings sets
 * the write-settings app op, and toneFile gives where the app saves a tone.
 */
package sollaTix;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import sollaTix.adapter.TabsPagerAdapter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the tests: what a device gives the app and Robolectric doesn't (media info
 * for the player, a MediaStore), AsyncTasks run in step, and a screen to lay the app out on.
 */
final class TestHost {

    /** The app last started by startApp. */
    static ActivityController<MainActivity> app;

    static MainActivity startApp() {
        // Every data source the player gets is known to the shadow: 200 ms long and ready with no
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // AsyncTask background work runs inline on the calling thread. What it then posts to the
        // main looper runs at the next settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaStoreHost mediaStore = new MediaStoreHost();
        // RingtoneManager asks for the type under the authority with the user id in front.
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        // One provider instance serves both authorities, so inserts under either share the same id
        // counter.
        ShadowContentResolver.registerProviderInternal("0@media", mediaStore);
        // setup() takes the activity through create, start and resume, and makes it visible.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        settle(activity);
        return activity;
    }

    /** Runs what is posted to the main thread, then lays the screen out at 480x800. */
    static void settle(MainActivity activity) {
        // Idles before layout to run posted work, and again afterwards for what layout posts.
        // Without a layout, RecyclerView binds no rows, and row() would find no view holder.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void allowWriteSettings(MainActivity activity, boolean allowed) {
        // The write-settings permission is an app op checked for this uid and package:
        // MODE_ALLOWED grants it, and MODE_ERRORED denies it.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static File toneFile(MainActivity activity, String name) {
        // External storage, then a folder named after app_name, then the tone's file name.
        return new File(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), name);
    }

    static RecyclerView showTab(MainActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Switches tabs without scrolling, then settles so the fragment's list is laid out before
        // its view is looked up.
        pager.setCurrentItem(tab, false);
        settle(activity);
        return ((TabsPagerAdapter) pager.getAdapter()).getFragment(tab).getView().findViewById(R.id.recyclerView);
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.header_title)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // Throws NullPointerException when the position has no bound view holder, for example when
        // it is off screen or before settle.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(MainActivity activity, View row, int id) {
        // Settles after the click so dialogs, started tasks and toasts are in place before the
        // test checks them.
        row.findViewById(id).performClick();
        settle(activity);
    }

    /** Stands in for the device's MediaStore: every insert gets the next id. */
    static class MediaStoreHost extends ContentProvider {
        /**
         * Starts at 0 in each new instance, so the first insert after startApp gets id 1.
         */
        int lastId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++lastId);
        }

        @Override
        public String getType(Uri uri) {
            // Gives the same type for every URI.
            return "audio/mpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries give no rows, and updates and deletes change nothing. The tests read what
            // was sent from the statements that ShadowContentResolver records.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
