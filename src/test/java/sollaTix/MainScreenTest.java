/*
 * Robolectric tests of the main screen, each on a fresh activity from TestHost.startApp. The tests
 * check the tabs and the one-time seeding of songs, the category rows and their separator,
 * expanding a row into its actions, and playing a bundled tone on the shared player. Rows are
 * reached through TestHost's helpers, so a position counts attached rows from the top of the list
 * and shifts whenever an action row is inserted above it.
 */
package sollaTix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sollaTix.adapter.ExpandableRecyclerView;
import sollaTix.sqLite.SongHelper;
import sollaTix.utils.SeparatorDecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sollaTix.TestHost.click;
import static sollaTix.TestHost.row;
import static sollaTix.TestHost.showTab;
import static sollaTix.TestHost.title;

/** The main screen, the category tabs and playing a bundled tone. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void openingShowsFiveTabsAndSeedsTheSongsOnce() {
        MainActivity activity = TestHost.startApp();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = activity.getResources().getStringArray(R.array.tab_titles);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertNotNull(MainActivity.mediaPlayer);
        // 75 is the seeded row count. The second build runs onCreate again on the same database,
        // and the unchanged count shows that insertSongs runs only while the table is empty.
        assertEquals(75, new SongHelper(activity).getAllSongs().size());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(75, new SongHelper(activity).getAllSongs().size());
    }

    @Test
    public void eachCategoryTabListsItsTones() {
        MainActivity activity = TestHost.startApp();
        RecyclerView love = showTab(activity, 0);
        // With no row open, the item count is the number of tones in the love tab.
        assertEquals(23, love.getAdapter().getItemCount());
        assertEquals("Raomantic Rain", title(love, 0));
        assertEquals("Soft Love", title(love, 1));
        // Index 0 is the first decoration the tab's list added.
        assertTrue(love.getItemDecorationAt(0) instanceof SeparatorDecoration);

        RecyclerView sms = showTab(activity, 3);
        assertEquals(13, sms.getAdapter().getItemCount());
        assertEquals("Sms", title(sms, 0));
        assertEquals("Text Notification", title(sms, 1));
    }

    @Test
    public void eachCategoryTabKeepsItsTonesWhenTheScreenIsRebuilt() {
        showTab(TestHost.startApp(), 3);
        // recreate destroys and rebuilds the activity and its fragments, so the list must be
        // looked up again in the new activity that app.get() returns.
        TestHost.app.recreate();
        RecyclerView sms = showTab(TestHost.app.get(), 3);
        assertEquals(13, sms.getAdapter().getItemCount());
        assertEquals("Sms", title(sms, 0));
    }

    @Test
    public void separatorIsALineOfItsColourAndHeightBelowEachRow() {
        MainActivity activity = TestHost.startApp();
        RecyclerView love = showTab(activity, 0);
        // A decoration of its own, not the list's, so its colour (red) and height (2 px) are
        // known: the offsets put the whole 2 px under the row and nothing on the other sides.
        SeparatorDecoration separator = new SeparatorDecoration(Color.RED, 2f);
        Rect offsets = new Rect();
        separator.getItemOffsets(offsets, row(love, 0), love, new RecyclerView.State());
        assertEquals(new Rect(0, 0, 0, 2), offsets);

        List<RectF> lines = new ArrayList<>();
        // The overridden drawRect records each rectangle and checks its paint, so the test can
        // count one line per attached row.
        separator.onDraw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                assertEquals(Color.RED, paint.getColor());
                lines.add(new RectF(left, top, right, bottom));
            }
        }, love, new RecyclerView.State());
        assertEquals(love.getChildCount(), lines.size());
        // A resting row has translationY 0, so the line's top is the row's bottom and its bottom
        // is 2 px lower.
        assertEquals(row(love, 0).getBottom(), lines.get(0).top, 0f);
        assertEquals(row(love, 0).getBottom() + 2f, lines.get(0).bottom, 0f);
    }

    @Test
    public void tappingARowTogglesItsActionsAndOnlyOneRowStaysOpen() {
        MainActivity activity = TestHost.startApp();
        RecyclerView love = showTab(activity, 0);
        // Clicking a header inserts its actions as one row right after it, so 23 items become 24.
        click(activity, row(love, 0), R.id.relativeFull);
        assertEquals(24, love.getAdapter().getItemCount());
        View actions = row(love, 1);
        // Each of the five action views must be visible and have a non-empty label as its first
        // child.
        for (int id : new int[]{R.id.relativeViewRingtone, R.id.relativeViewNotification, R.id.relativeViewAlaram, R.id.relativeViewContact, R.id.relativeViewShare}) {
            View action = actions.findViewById(id);
            assertEquals(View.VISIBLE, action.getVisibility());
            assertFalse(((TextView) ((ViewGroup) action).getChildAt(0)).getText().toString().isEmpty());
        }

        // A second click on the same header removes its action row, so the next tone is back at
        // position 1.
        click(activity, row(love, 0), R.id.relativeFull);
        assertEquals(23, love.getAdapter().getItemCount());
        assertEquals("Soft Love", title(love, 1));

        click(activity, row(love, 0), R.id.relativeFull);
        // After row 0 opens, "Soft Love" sits at position 2. Opening it closes row 0's actions,
        // which moves "Soft Love" up to 1 and puts its actions at 2.
        click(activity, row(love, 2), R.id.relativeFull);
        assertEquals(24, love.getAdapter().getItemCount());
        assertEquals("Soft Love", title(love, 1));
        assertNull(row(love, 1).findViewById(R.id.relativeViewRingtone));
        assertNotNull(row(love, 2).findViewById(R.id.relativeViewRingtone));
    }

    @Test
    public void playButtonPlaysTheToneAndASecondTapStopsIt() {
        MainActivity activity = TestHost.startApp();
        RecyclerView love = showTab(activity, 0);
        // Starting playback sets ringtone to the header's file name. The playing row then shows
        // the pause icon and the equalizer, the other rows keep the play icon, and an "Ad" log
        // entry shows that showAd ran.
        click(activity, row(love, 0), R.id.btn_play);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals("baarishtunehalfgf.mp3", ExpandableRecyclerView.ringtone);
        assertEquals(R.drawable.ic_pause, drawableOf(row(love, 0)));
        assertEquals(View.VISIBLE, row(love, 0).findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(R.drawable.ic_play, drawableOf(row(love, 1)));
        assertFalse(ShadowLog.getLogsForTag("Ad").isEmpty());

        // A second tap on the playing row stops the player and clears ringtone, so the row returns
        // to the play icon with the equalizer gone.
        click(activity, row(love, 0), R.id.btn_play);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, drawableOf(row(love, 0)));
        assertEquals(View.GONE, row(love, 0).findViewById(R.id.equalizer_view).getVisibility());
    }

    @Test
    public void leavingTheTabPausesPlayback() {
        MainActivity activity = TestHost.startApp();
        RecyclerView love = showTab(activity, 0);
        click(activity, row(love, 1), R.id.btn_play);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // Pausing the activity must leave the shared player not playing.
        TestHost.app.pause();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    private static int drawableOf(View row) {
        // Robolectric's shadow records the resource a drawable was created from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }
}
