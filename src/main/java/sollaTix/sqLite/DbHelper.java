/*
 * Creates the songs table the first time the database file is opened; when DB_VERSION rises, it
 * drops the table and creates it again, so stored rows do not survive an upgrade.
 */
package sollaTix.sqLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database, which holds the "songs" table.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "songs.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every stored
     * song.
     */
    private static final int DB_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbStructure.SQL_CREATE_SONG_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DbStructure.SQL_DELETE_SONG_INFO);
        onCreate(db);
    }
}
