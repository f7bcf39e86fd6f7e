/*
 * Starts the song-list server, builds MainActivity under Robolectric, lays its window out at 480
 * by 800 pixels, and prints each tab title with the selected tab marked. It then prints the header
 * title of every row the list has laid out. Nothing is asserted; the printed output is the result.
 */
package sollaTix;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import songlist.SongListServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start (not part of the test run): opens the app in its host, Robolectric, with the
 * song-list server stand-in running, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("song-list server on " + SongListServer.start().getAddress());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the tasks queued on the main looper lets pending work finish before the window
        // is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed size makes the RecyclerView create child rows;
        // without this step its child count can stay 0.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println((i == tabs.getSelectedTabPosition() ? "[tab] " : " tab  ") + tabs.getTabAt(i).getText());
        }
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.header_title);
            System.out.println("  > " + title.getText());
        }
    }
}
