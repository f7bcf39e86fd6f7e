/*
 * Reads quote categories and quotes from a prebuilt SQLite file shipped in the app's assets. The
 * constructor copies that asset into the app's databases folder when the file is missing, or when
 * the version saved under "quotesDBVer" in default SharedPreferences is below DB_VERSION. A copy
 * overwrites whatever file was there. Each query opens the file through getReadableDatabase and
 * closes it before returning. getInstance keeps one helper per process, built on the application
 * context.
 */
package sollaTix.sqLite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import sollaTix.adapter.QuotesCat;
import sollaTix.utils.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

public class QuotesHelper extends SQLiteOpenHelper {

    private static String TAG = "QuotesHelper"; // Tag just for the LogCat window
    private static String DB_PATH = "";
    private static String DB_NAME = "quotesDBFinal.db";
    /**
     * Raising this value makes the next construction recopy the asset over the existing file. It
     * is separate from the version 1 given to SQLiteOpenHelper, so onUpgrade is not driven by it.
     */
    private static int DB_VERSION = 3;
    private final Context mContext;
    private static String DB_PASSWORD = "DB_PASSWORD_PLACEHOLDER";
    SharedPreferences preferences;

    private static QuotesHelper sInstance;
    public SQLiteDatabase mDataBase;

    public static QuotesHelper getInstance(Context context) {
        if (sInstance == null) {
            // Using the application context keeps the long-lived singleton from holding an
            // activity.
            sInstance = new QuotesHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public QuotesHelper(Context context) { //Constructor
        super(context, DB_NAME, null, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Both branches end in the app's own databases directory, which is where
            // SQLiteOpenHelper looks for DB_NAME.
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.mContext = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
            // The copy runs in the constructor, on the calling thread, so the first construction
            // does file I/O.
            createDataBase();

        } catch (IOException ioe) {
            Log.e(TAG, ioe.toString() + "  UnableToCreateDatabase");
            // Failure is rethrown as an Error, so construction never finishes without the database
            // file in place.
            throw new Error("UnableToCreateDatabase");
        }

    }

    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (dbExist) {

            // The default of 1 means a file with no stored version counts as version 1, so it is
            // replaced while DB_VERSION is 3.
            int currentVersion = preferences.getInt("quotesDBVer",1);

            if (currentVersion < DB_VERSION) {
                try {
                    copyDataBase();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("quotesDBVer", DB_VERSION);
                    editor.apply();
                    Log.e(TAG, "createDatabase database created");
                } catch (IOException mIOException) {
                    mIOException.printStackTrace();
                    throw new Error("ErrorCopyingDataBase");
                }
            }
        } else {
            try {
                copyDataBase();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("quotesDBVer", DB_VERSION);
                editor.apply();
                Log.e(TAG, "createDatabase database created");
            } catch (IOException mIOException) {
                mIOException.printStackTrace();
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private boolean checkDataBase() {
        // Only existence is checked, so a partly written file counts as present.
        File filePath = new File(DB_PATH + DB_NAME);
        return filePath.exists();
    }

    private void copyDataBase() throws IOException {
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        File dir = new File(DB_PATH);
        if (!dir.exists()) {
            // mkdir creates only the last directory, so the parent data directory must already
            // exist.
            dir.mkdir();
        }
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of stream, ending the loop; each pass writes exactly the bytes
        // read, up to 1024.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    public boolean openDataBase() throws SQLException {
        String mPath = DB_PATH + DB_NAME;
         // CREATE_IF_NECESSARY creates an empty file if none exists at the path.
         mDataBase = SQLiteDatabase.openDatabase(mPath, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    @Override
    public synchronized void close() {
        Log.e(TAG, "database closing");
        // mDataBase is closed before the helper's own connection, since it may come from
        // openDataBase rather than from the helper.
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "database upgrade " + oldVersion + " = " + newVersion );
    }

    public ArrayList<QuotesCat> getCat() {
        mDataBase = getReadableDatabase();

         Cursor cursor = mDataBase.query(DbStructure.QuotesCat.TABLE_QUOTES_CAT,
                     new String[]{DbStructure.QuotesCat.COLUMN_CAT_ID,DbStructure.QuotesCat.COLUMN_CAT_NAME,DbStructure.QuotesCat.COLUMN_CAT_IC},null ,null,
                     null, null, null );
        ArrayList<QuotesCat> arrayList = new ArrayList<>();
        // moveToFirst is false for an empty table, so the method returns an empty list.
        if (cursor != null && cursor.moveToFirst()) {

            do {

                // The indexes follow the projection order: id, name, ic.
                QuotesCat quote = new QuotesCat(cursor.getInt(0), cursor.getString(1),cursor.getString(2));
                arrayList.add(quote);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The database is closed after each read, so the next call reopens it through
        // getReadableDatabase.
        mDataBase.close();
        return arrayList;
    }


    public ArrayList<String> getMsgByCat(String cat){
        mDataBase = getReadableDatabase();
        // The category is bound as a parameter rather than concatenated into the SQL.
        String selection = DbStructure.QuotesInfo.COLUMN_QUOTE_CATEGORY + "= ?";
        String[] selectionArgs = {cat};
         Cursor cursor = mDataBase.query(
                    DbStructure.QuotesInfo.TABLE_QUOTES,new String[]{DbStructure.QuotesInfo.COLUMN_QUOTE_MSG},
                     selection, selectionArgs, null, null, null);
        ArrayList<String> arrayList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {

            do {

                try {
                    String quote = cursor.getString(0);
                    // A row whose decryption throws is logged and skipped, so the list can be
                    // shorter than the number of matching rows.
                    String quoteD = Const.decrypt(quote);
                    arrayList.add(quoteD);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        mDataBase.close();
        return arrayList;
    }

}
