/*
 * Holds the table and column names for three SQLite tables, plus the SQL that creates and drops
 * the songs table. QuotesHelper queries the quotes and categories tables by these names; only the
 * songs table has its create and drop statements here.
 */
package sollaTix.sqLite;

import android.provider.BaseColumns;

public class DbStructure {

    /**
     * Names for the quotes table read by getMsgByCat. Its msg values are passed through
     * Const.decrypt after reading.
     */
    public abstract static class QuotesInfo implements BaseColumns {
        public static final String TABLE_QUOTES = "quotes";
        public static final String COLUMN_QUOTE_MSG = "msg";
        public static final String COLUMN_QUOTE_ID = "id";
        public static final String COLUMN_QUOTE_CATEGORY = "category";
    }

    /**
     * getCat reads id, name and ic from this table in that order.
     */
    public abstract static class QuotesCat implements BaseColumns {
        public static final String TABLE_QUOTES_CAT = "categories";
        public static final String COLUMN_CAT_NAME = "name";
        public static final String COLUMN_CAT_ID = "id";
        public static final String COLUMN_CAT_IC = "ic";
    }

    public abstract static class SongInfo implements BaseColumns {
        public static final String TABLE_SONGS = "songs";
        public static final String COLUMN_SONG_NAME = "name";
        public static final String COLUMN_SONG_ID = "id";
        public static final String COLUMN_SONG_CATEGORY = "category";
        public static final String COLUMN_SONG_SHOW_NAME = "showName";
        public static final String COLUMN_IS_FAV = "favourite";
    }


    /**
     * The leading space lets the concatenation produce "name TEXT" with no extra separator.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    public static final String SQL_DELETE_SONG_INFO =
            "DROP TABLE IF EXISTS " + SongInfo.TABLE_SONGS;

    /**
     * Concatenates to CREATE TABLE songs(id INTEGER PRIMARY KEY,name TEXT,category TEXT,favourite
     * TEXT,showName TEXT), so favourite is stored as text.
     */
    public static final String SQL_CREATE_SONG_INFO =
            "CREATE TABLE " + SongInfo.TABLE_SONGS + "(" +
                    SongInfo.COLUMN_SONG_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    SongInfo.COLUMN_SONG_NAME + TEXT_TYPE + COMMA_SEP +
                    SongInfo.COLUMN_SONG_CATEGORY + TEXT_TYPE + COMMA_SEP +
                    SongInfo.COLUMN_IS_FAV + TEXT_TYPE + COMMA_SEP +
                    SongInfo.COLUMN_SONG_SHOW_NAME + TEXT_TYPE +
                    ")";

}
