/*
 * Tests SongHelper's lookups and writes against the table the app seeds when TestHost.startApp
 * opens it. The expected counts follow from that seed: 75 rows, 21 of them in category "3" and 18
 * in category "2". The favourite flag is held as the strings "1" and "0".
 */
package sollaTix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sollaTix.sqLite.SongHelper;
import sollaTix.sqLite.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** SongHelper's public calls on the table the app seeds when it opens. */
@RunWith(RobolectricTestRunner.class)
public class SongHelperTest {
    SongHelper songHelper;

    @Before
    public void openApp() {
        songHelper = new SongHelper(TestHost.startApp());
    }

    @Test
    public void favouritesAreAddedAndRemovedByShowName() {
        // Flags are set by show name and read back by either column. The lists come out in table
        // order, which is why bahubali2romantic comes before sms.
        songHelper.addFavourites("Soft Love");
        songHelper.addFavourites("Sms");
        assertEquals("1", songHelper.getFavByShowName("Soft Love"));
        assertEquals("1", songHelper.getFavByName("bahubali2romantic"));
        assertEquals(Arrays.asList("bahubali2romantic", "sms"), songHelper.getNameByFavourites("1"));
        assertEquals(Arrays.asList("Soft Love", "Sms"), songHelper.getShowNameByFavourites("1"));

        songHelper.removeFavourites("Soft Love");
        assertEquals("0", songHelper.getFavByShowName("Soft Love"));
        assertEquals(Collections.singletonList("Sms"), songHelper.getShowNameByFavourites("1"));
        // 75 seeded rows minus Sms, which is still a favourite, leaves 74 rows flagged "0".
        assertEquals(74, songHelper.getNameByFavourites("0").size());
        // An unknown name gives null, not "0".
        assertNull(songHelper.getFavByName("no such tone"));
        assertNull(songHelper.getFavByShowName("No Such Tone"));
    }

    @Test
    public void lookUpsGiveTheRowsTheTableHolds() {
        assertEquals(Arrays.asList("sms", "textnotification"), songHelper.getNameByCat("4").subList(0, 2));
        assertEquals(Arrays.asList("Sms", "Text Notification"), songHelper.getShowNameByCat("4").subList(0, 2));
        assertEquals(21, songHelper.getNameByCat("3").size());
        // Gives love2 even though "Soft Love" also starts with Soft.
        assertEquals("love2", songHelper.getNameByShowName("Soft"));
        assertNull(songHelper.getNameByShowName("No Such Tone"));

        // The returned row id is 76, the next one after the 75 seeded rows. Category "2" held 18
        // rows, so the new one is last in it, at index 18.
        long id = songHelper.insertData(new Songs("newtone", "2", "0", "New Tone"));
        assertEquals(76, id);
        List<Songs> all = songHelper.getAllSongs();
        assertEquals(76, all.size());
        assertEquals("newtone", all.get(75).getName());
        assertEquals("2", all.get(75).getCategory());
        assertEquals("New Tone", songHelper.getShowNameByCat("2").get(18));

        // deleteAllSongs returns how many rows it removed: 75 seeded plus the one inserted.
        assertEquals(76, (int) songHelper.deleteAllSongs());
        assertEquals(0, songHelper.getAllSongs().size());
        assertEquals(0, songHelper.getNameByCat("1").size());
    }
}
