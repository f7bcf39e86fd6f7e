/*
 * Robolectric tests of the online tab, tab index 4, run against a song-list server started before
 * each test. The tab's state lives in the default SharedPreferences: the list under "list", the
 * next refresh under "songNextCallDt" in NEXT_CALL's format, the tones' base address under "url"
 * and a count under "cache". Tests seed these through cache and redirect the list request through
 * remoteConfig's system property, which the After method clears. Search filtering and streaming
 * finish asynchronously, so the tests wait through settle and awaitRows.
 */
package sollaTix;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import songlist.SongListServer;
import sollaTix.adapter.TabsPagerAdapter;
import sollaTix.fragments.OnlineFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sollaTix.TestHost.click;
import static sollaTix.TestHost.row;
import static sollaTix.TestHost.settle;
import static sollaTix.TestHost.showTab;
import static sollaTix.TestHost.title;

/** The online tab's list from the song-list server, playing its tones, and search. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * The tests both parse and write songNextCallDt with this pattern, so it must match the format
     * the app stores.
     */
    static final SimpleDateFormat NEXT_CALL = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());
    String tones;
    SharedPreferences preferences;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // tones is the address the server serves tone files from. After a successful list call,
        // the app must store it as "url", and streaming addresses are built from it.
        tones = "http:/" + SongListServer.start().getAddress() + "/tones/";
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void defaultRemoteConfig() {
        // Clearing the property after each test sends the next test back to the default remote
        // configuration.
        System.clearProperty("remoteconfig.file");
    }

    RecyclerView openOnlineTab() {
        activity = TestHost.startApp();
        return showTab(activity, 4);
    }

    void cache(String list, Date nextCall) {
        // commit writes synchronously, so the values are in place before startApp reads them.
        preferences.edit().putString("list", list).putString("songNextCallDt", NEXT_CALL.format(nextCall)).commit();
    }

    void remoteConfig(String apiUrl, String password) throws Exception {
        File file = File.createTempFile("remote_config", ".properties");
        Files.write(file.toPath(), ("API_URL=" + apiUrl + "\nPassWord=" + password + "\n").getBytes());
        // The tests rely on this property to change the list address and password that the tab
        // uses.
        System.setProperty("remoteconfig.file", file.getPath());
    }

    @Test
    public void onlineTabListsTheServersTonesAndCachesThem() throws Exception {
        RecyclerView list = openOnlineTab();
        // The server lists three tones, shown without their extension, with "bell" first and "soft
        // piano" third.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("bell", title(list, 0));
        assertEquals("soft piano", title(list, 2));
        assertEquals(tones, preferences.getString("url", null));
        assertEquals(3, preferences.getInt("cache", 0));
        long ahead = NEXT_CALL.parse(preferences.getString("songNextCallDt", null)).getTime() - System.currentTimeMillis();
        // The next call is set one day ahead; the 23-to-24-hour window allows for the time between
        // the app writing the value and this check.
        assertTrue(ahead > 23 * 3600_000L && ahead <= 24 * 3600_000L);
    }

    @Test
    public void aFreshCacheShowsWithoutACall() {
        // A cache one hour from expiry is shown as it is; since no call is made, "url" stays
        // unset.
        cache("[\"cached tone.mp3\"]", new Date(System.currentTimeMillis() + 3600_000L));
        RecyclerView list = openOnlineTab();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("cached tone", title(list, 0));
        assertNull(preferences.getString("url", null));
    }

    @Test
    public void aWrongPasswordLeavesTheExpiredCacheAsItWas() throws Exception {
        // The cache expired a minute ago, so a call is made, but the wrong password makes it fail:
        // the old list stays, no url is stored, and the next-call time still moves into the
        // future.
        cache("[\"old.mp3\"]", new Date(System.currentTimeMillis() - 60_000L));
        remoteConfig("http:/" + SongListServer.start().getAddress() + "/songlist", "wrong");
        RecyclerView list = openOnlineTab();
        assertEquals("old", title(list, 0));
        assertNull(preferences.getString("url", null));
        assertTrue(NEXT_CALL.parse(preferences.getString("songNextCallDt", null)).after(new Date()));
    }

    @Test
    public void aMalformedResponseKeepsTheCacheAndTriesAgainNextTime() throws Exception {
        // The list address points at an mp3 file, so the response is not a song list: nothing is
        // shown, and since no next-call time is stored, the next start calls again.
        remoteConfig(tones + "bell.mp3", "tones-on-loopback");
        RecyclerView list = openOnlineTab();
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(preferences.getString("songNextCallDt", null));
    }

    @Test
    public void offlineWithNoCacheShowsTheEmptyView() {
        // With no active network, Const.isOnline returns false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecyclerView list = openOnlineTab();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.emptyView).getVisibility());
        assertNull(preferences.getString("list", null));

        ViewPager pager = activity.findViewById(R.id.viewpager);
        ((OnlineFragment) ((TabsPagerAdapter) pager.getAdapter()).getFragment(4)).open();
        AlertDialog noConnection = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noConnection.isShowing());
        assertFalse(shadowOf(noConnection).isCancelable());
        assertEquals(activity.getString(R.string.check_net), ((TextView) noConnection.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void playingAnOnlineToneStreamsIt() {
        RecyclerView list = openOnlineTab();
        View progressBar = ((View) list.getParent()).findViewById(R.id.progressBar);
        // performClick rather than click, so the progress bar is still showing before the
        // background work is settled.
        row(list, 2).findViewById(R.id.btn_play).performClick();
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        settle(activity);
        // The stream address is tones plus the file name with its space encoded as %20.
        assertEquals(DataSource.toDataSource(tones + "soft%20piano.mp3"), shadowOf(MainActivity.mediaPlayer).getDataSource());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.equalizer_view).getVisibility());
    }

    @Test
    public void aDownloadedCopyPlaysFromDiskAndNoNetworkShowsNoNet() throws Exception {
        RecyclerView list = openOnlineTab();
        // A file placed at TestHost.toneFile's path for the name is played from disk instead of
        // being streamed.
        File copy = TestHost.toneFile(activity, "bell.mp3");
        copy.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/tones/bell.mp3"), copy.toPath());
        click(activity, row(list, 0), R.id.btn_play);
        assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(MainActivity.mediaPlayer).getDataSource());
        assertTrue(MainActivity.mediaPlayer.isPlaying());

        // With the network gone, tapping a tone that has no local copy shows the no_net snackbar.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(activity, row(list, 1), R.id.btn_play);
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.no_net), snackbar.getText().toString());
    }

    @Test
    public void ringtoneForAnOnlineToneDownloadsItFirst() throws Exception {
        RecyclerView list = openOnlineTab();
        // With the settings grant in place, the ringtone action runs SetTone at once. The header
        // opened at position 2 puts its actions at row 3.
        TestHost.allowWriteSettings(activity, true);
        click(activity, row(list, 2), R.id.relativeFull);
        click(activity, row(list, 3), R.id.relativeViewRingtone);
        // The saved file must match the server's tone byte for byte, and the first MediaStore row
        // becomes the default ringtone.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/tones/soft piano.mp3")),
                Files.readAllBytes(TestHost.toneFile(activity, "soft piano.mp3").toPath()));
        assertEquals("content://media/external/audio/media/1", RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString());
    }

    @Test
    public void searchFiltersTheListAsTheUserTypes() throws Exception {
        RecyclerView list = openOnlineTab();
        EditText query = openSearch();
        // Each setText starts filtering: "bel" leaves one match, and clearing the query brings all
        // three back.
        query.setText("bel");
        awaitRows(list, 1);
        assertEquals("bell", title(list, 0));
        query.setText("");
        awaitRows(list, 3);
    }

    @Test
    public void anOpenRowFoundBySearchClosesAndOpensAgain() throws Exception {
        RecyclerView list = openOnlineTab();
        click(activity, row(list, 0), R.id.relativeFull);
        // With row 0 open, searching "bell" gives its header and its still-open actions, two rows;
        // clicking then closes the header to one row and opens it again to two.
        openSearch().setText("bell");
        awaitRows(list, 2);
        click(activity, row(list, 0), R.id.relativeFull);
        assertEquals(1, list.getAdapter().getItemCount());
        click(activity, row(list, 0), R.id.relativeFull);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    EditText openSearch() {
        activity.findViewById(R.id.action_search).performClick();
        settle(activity);
        return activity.findViewById(androidx.appcompat.R.id.search_src_text);
    }

    /** Filtering runs on a thread of its own and publishes on the main thread. */
    void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, running main-looper work between
        // sleeps; if the count never arrives, the final assert reports it.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(10);
            settle(activity);
        }
        settle(activity);
        assertEquals(rows, list.getAdapter().getItemCount());
    }
}
