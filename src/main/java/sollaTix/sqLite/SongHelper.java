/*
 * Stores and queries ringtone records in the SQLite table songs, reached through a DbHelper built
 * from the caller's Context. insertSongs seeds the table row by row through insertData. The
 * category lookups return file names, display titles or adapter Items. The favourite methods set
 * the favourite column to "0" or "1" by display title and read it back. Values are written and
 * read as Strings, so callers pass categories such as "1" to "4" and favourite flags as "0" or
 * "1", and lookups that match nothing give an empty list or null.
 */
package sollaTix.sqLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import sollaTix.adapter.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the "songs" table. Each method gets its own database handle from dbHelper, and all but
 * deleteAllSongs close it, and the cursor they read, before returning.
 */
public class SongHelper {

    Context context;
    DbHelper dbHelper;
    /**
     * Query projection shared by every positional read below: 0 id, 1 name (the file name without
     * extension), 2 category, 3 favourite, 4 showName (the display title); reordering it changes
     * what readName, readShowName and the getString indexes return.
     */
    String[] columns = {"id", "name", "category", "favourite", "showName"};

    /**
     * One DbHelper per SongHelper; connections are opened from it per call rather than held
     * between calls.
     */
    public SongHelper(Context context) {
        this.context = context;
        this.dbHelper = new DbHelper(this.context);
    }

    /* Insert the default songs */
    public void insertSongs() {
        // The first argument is the stored file name and the last is the display title that
        // getNameByShowName maps back to it.
        insertData(new Songs("baarishtunehalfgf", "1", "0", "Raomantic Rain"));
        insertData(new Songs("bahubali2romantic", "1", "0", "Soft Love"));
        insertData(new Songs("endlesslove", "1", "0", "Endless Love"));
        insertData(new Songs("hearttouching", "1", "0", "Heart Touching"));
        insertData(new Songs("jabkoibaatbigarjaye", "1", "0", "Love Sad"));
        insertData(new Songs("loveringtone1", "1", "0", "Love Ringtone"));
        insertData(new Songs("musicoflove", "1", "0", "Music Of Love"));
        insertData(new Songs("romanticflute", "1", "0", "Romantic Flute"));
        insertData(new Songs("romanticlove", "1", "0", "Romantic Love"));
        insertData(new Songs("sweettone", "1", "0", "Sweet Tone"));
        insertData(new Songs("allweknow", "1", "0", "All We Know"));
        insertData(new Songs("sweetesttoneever", "1", "0", "Sweetest Tone Ever"));
        insertData(new Songs("coollove", "1", "0", "Cool Love"));
        insertData(new Songs("despacito", "1", "0", "Despacito"));
        insertData(new Songs("everybody", "1", "0", "Everybody"));
        insertData(new Songs("forlove", "1", "0", "For Love"));
        insertData(new Songs("bestromanticringtone", "1", "0", "Best Romantic Ringtone"));
        insertData(new Songs("veryromanticpiano", "1", "0", "Very Romantic Piano"));
        insertData(new Songs("imissyou", "1", "0", "I Miss You"));
        insertData(new Songs("letmeloveyou", "1", "0", "Let Me Love You"));
        insertData(new Songs("love2", "1", "0", "Soft"));
        insertData(new Songs("lovestoned", "1", "0", "Love Stoned"));
        insertData(new Songs("superringtone", "1", "0", "Super Ringtone"));

        insertData(new Songs("agartumsathho", "2", "0", "Latest Romantic"));
        insertData(new Songs("baarish", "2", "0", "Piano"));
        insertData(new Songs("baatonkoteri", "2", "0", "Love Message"));
        insertData(new Songs("kaisemujhetumilgayi", "2", "0", "Flute"));
        insertData(new Songs("kuchhistrahmeripalke", "2", "0", "Soulful"));
        insertData(new Songs("hearttouchingmusic", "2", "0", "Heart Touching Music"));
        insertData(new Songs("dilibadaatkarraha", "2", "0", "Just For You"));
        insertData(new Songs("sadlove", "2", "0", "Sad Love"));
        insertData(new Songs("tuneoflove", "2", "0", "Tune Of Love"));
        insertData(new Songs("kauntujhe", "2", "0", "Romantic Tone"));
        insertData(new Songs("chahahaitujko", "2", "0", "Love Instrumental"));
        insertData(new Songs("dildediyahai", "2", "0", "Violin Pain"));
        insertData(new Songs("girlvoiceghajni", "2", "0", "Life Love"));
        insertData(new Songs("kabhialvidanakehna", "2", "0", "Broken Heart"));
        insertData(new Songs("soniyehiriyeteriyaad", "2", "0", "Deep Love"));
        insertData(new Songs("teredarpesanam", "2", "0", "Romantic Piano"));
        insertData(new Songs("tumdilkidhadkan", "2", "0", "Heartbeat"));
        insertData(new Songs("tumhidekhona", "2", "0", "Soft Instrumental"));


        insertData(new Songs("arrehmanbest", "3", "0", "Romance Of Love"));
        insertData(new Songs("bestoflove", "3", "0", "Best Of Love"));
        insertData(new Songs("dheeredheere", "3", "0", "Sweet"));
        insertData(new Songs("jeenelagahoon", "3", "0", "Feel Of Love"));
        insertData(new Songs("loveringtone2", "3", "0", "That's My Name"));
        insertData(new Songs("loveringtone3", "3", "0", "Love Of Music"));
        insertData(new Songs("lovestory", "3", "0", "Love Story"));
        insertData(new Songs("love", "3", "0", "I Love You"));
        insertData(new Songs("morningalarm", "3", "0", "Morning Alarm"));
        insertData(new Songs("mostromantic", "3", "0", "Most Romantic"));
        insertData(new Songs("pankyslove", "3", "0", "Pankys Love"));
        insertData(new Songs("romanticinstrumental", "3", "0", "Romantic Instrumental"));
        insertData(new Songs("suriliakhiyonwale", "3", "0", "Lovely Soft Tune"));
        insertData(new Songs("titanicoriginal", "3", "0", "Titanic Original"));
        insertData(new Songs("closer", "3", "0", "Closer"));
        insertData(new Songs("ekdinteriraahon", "3", "0", "Love Promise"));
        insertData(new Songs("sexiestromantic", "3", "0", "Sexiest Romantic"));
        insertData(new Songs("iminlove", "3", "0", "I M In Love"));
        insertData(new Songs("lovemelikeyoudo", "3", "0", "Love Me Like You Do"));
        insertData(new Songs("tonightimlovingyou", "3", "0", "Tonight Im Loving You"));
        insertData(new Songs("zindagiinstrumental", "3", "0", "Romantic Soft"));

        insertData(new Songs("sms", "4", "0", "Sms"));
        insertData(new Songs("textnotification", "4", "0", "Text Notification"));
        insertData(new Songs("best", "4", "0", "Best"));
        insertData(new Songs("coolsms", "4", "0", "Cool Sms"));
        insertData(new Songs("guitartone", "4", "0", "Guitar Tone"));
        insertData(new Songs("beautiful", "4", "0", "Beautiful"));
        insertData(new Songs("newsms", "4", "0", "New Sms"));
        insertData(new Songs("serious", "4", "0", "Serious"));
        insertData(new Songs("small", "4", "0", "Small"));
        insertData(new Songs("smstone", "4", "0", "Sms Tone"));
        insertData(new Songs("sweetlove", "4", "0", "Sweet love"));
        insertData(new Songs("tone2", "4", "0", "Tone 2"));
        insertData(new Songs("romanticsms", "4", "0", "Romantic Sms"));
    }

    /**
     * Writes name, category, favourite and showName but never s's id, so the row id is left to the
     * table; returns what db.insert gives, the new row id or -1 if the insert failed.
     */
    public long insertData(Songs s) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", s.getName());
        cv.put("category", s.getCategory());
        cv.put("favourite", s.getFavourite());
        cv.put("showName", s.getshowName());
        long id = db.insert("songs", null, cv);
        db.close();
        return id;
    }

    /* get file names of songs in the given category */
    public ArrayList<String> getNameByCat(String cat) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String[] selectionArgs = {cat};
        Cursor cursor = db.query("songs", this.columns, "category= ?", selectionArgs, null, null, null);
        ArrayList<String> catnames = new ArrayList();
        // moveToFirst is false on an empty result, so the do-while body runs only when at least
        // one row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                catnames.add(readName(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return catnames;
    }

    /* check favourite status of file with filename */
    public String getFavByName(String name) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String[] selectionArgs = {name};
        Cursor cursor = db.query("songs", this.columns, "name= ?", selectionArgs, null, null, null);
        String fav = null;
        // The count check makes sure moveToFirst lands on a real row before getString is called.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fav = cursor.getString(3);
        }
        cursor.close();
        db.close();
        return fav;
    }

    /* get filename of file with showName */
    public String getNameByShowName(String showName) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String[] selectionArgs = {showName};
        Cursor cursor = db.query("songs", this.columns, "showName= ?", selectionArgs, null, null, null);
        String name = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            name = cursor.getString(1);
        }
        cursor.close();
        db.close();
        return name;
    }

    /* get showName of file for selected category */
    public ArrayList<String> getShowNameByCat(String cat) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String[] selectionArgs = {cat};
        Cursor cursor = db.query("songs", this.columns, "category= ?", selectionArgs, null, null, null);
        ArrayList<String> showcatnames = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                showcatnames.add(readShowName(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return showcatnames;
    }

    /* Mark the song with the given showName as favourite */
    public void addFavourites(String showName) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("favourite", "1");
        db.update("songs", cv, "showName = ?", new String[]{showName});
        db.close();
    }

    /* get filenames of songs with the given favourite status */
    public ArrayList<String> getNameByFavourites(String isFav) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String[] selectionArgs = {isFav};
        Cursor cursor = db.query("songs", this.columns, "favourite= ?", selectionArgs, null, null, null);
        ArrayList<String> Favourites = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Favourites.add(readName(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Favourites;
    }

    /**
     * Same favourite query as getNameByFavourites but returns display titles from column 4 instead
     * of file names.
     */
    public ArrayList<String> getShowNameByFavourites(String isFav) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String[] selectionArgs = {isFav};
        Cursor cursor = db.query("songs", this.columns, "favourite= ?", selectionArgs, null, null, null);
        ArrayList<String> Favourites = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Favourites.add(readShowName(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Favourites;
    }

    /* Unmark the song with the given showName as favourite */
    public void removeFavourites(String showName) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("favourite", "0");
        db.update("songs", cv, "showName = ?", new String[]{showName});
        db.close();
    }

    /* read filename of the current row */
    String readName(Cursor cursor) {
        return cursor.getString(1);
    }

    /**
     * Reads the display title at position 4 of the columns projection; only meaningful on cursors
     * queried with that array.
     */
    String readShowName(Cursor cursor) {
        return cursor.getString(4);
    }

    /**
     * Same lookup as getFavByName but keyed on the display title, the key addFavourites and
     * removeFavourites use, so this reads back their effect; null when the title is unknown.
     */
    public String getFavByShowName(String showName) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String[] selectionArgs = {showName};
        Cursor cursor = db.query("songs", this.columns, "showName= ?", selectionArgs, null, null, null);
        String fav = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fav = cursor.getString(3);
        }
        cursor.close();
        db.close();
        return fav;
    }
    /**
     * Builds one Item.HEADER per row of the category, carrying the display title and the file name
     * plus ".mp3". Each header gets a fresh invisibleChildren list holding a single Item.CHILD
     * with the same two values. For the row with name "sms" and showName "Sms" this yields header
     * ("Sms", "sms.mp3") with one child ("Sms", "sms.mp3"). An unknown category gives an empty
     * list.
     */
    public ArrayList<Item> getItemByCat(String cat) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String[] selectionArgs = {cat};
        Cursor cursor = db.query("songs", this.columns, "category= ?", selectionArgs, null, null, null);
        ArrayList<Item> catnames = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do{
                String showCatItem = cursor.getString(4);
                String mp3 = cursor.getString(1);
                mp3 += ".mp3";
                Item tempName = new Item(Item.HEADER,showCatItem,mp3);
                tempName.invisibleChildren = new ArrayList<>();
                tempName.invisibleChildren.add(new Item(Item.CHILD,showCatItem,mp3));
                catnames.add(tempName);
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return catnames;
    }

    /**
     * Reads every row with SELECT * and maps each through readSong, so the positions used there
     * follow the table's own column order rather than the columns array.
     */
    public List<Songs> getAllSongs() {
        List<Songs> songsList = new ArrayList<Songs>();
        // Select All Query
        String selectQuery = "SELECT  * FROM songs";

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
               songsList.add(readSong(cursor));
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return songsList;
    }
    /**
     * Copies positions 0 to 3 into id, name, category and favourite through the setters, all as
     * Strings.
     */
    Songs readSong(Cursor cursor){
        Songs s = new Songs();
        s.setID(cursor.getString(0));
        s.setName(cursor.getString(1));
        s.setCategory(cursor.getString(2));
        s.setFavourite(cursor.getString(3));
        return s;
    }
    /**
     * A null where clause removes every row from songs; the int from delete is boxed into the
     * returned Integer.
     */
    public Integer deleteAllSongs(){
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        return db.delete("songs",null,null);
    }

}
