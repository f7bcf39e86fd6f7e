/*
 * Runs the tone setup off the main thread. doInBackground finds or writes the tone file on
 * external storage. onPostExecute, back on the main thread, registers the file in MediaStore and
 * acts on the type. For type 100, MainActivity takes over: it receives the inserted uri in
 * contactTone and finishes the step in onActivityResult. A null file ends the task with the
 * check_net toast.
 */
package sollaTix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import sollaTix.MainActivity;
import sollaTix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts the tone in the external-storage folder named after app_name (a bundled tone, with no
 * onlineUrl, is copied from res/raw; an online one is downloaded from onlineUrl + fileName unless
 * a copy is there already) and adds it to MediaStore. Then, by type: a RingtoneManager type makes
 * it that default, 100 lets the user pick a contact for it, 101 shares it.
 */
public class SetTone extends AsyncTask<String, Void, File> {
    String fileName;
    String dText;
    String onlineUrl;
    /**
     * onPostExecute tests for 100 and 101 first; any other value is passed to RingtoneManager as
     * it is.
     */
    int type;
    Context context;

    public SetTone(String fileName, String dText, String onlineUrl, int type, Context context) {
        this.fileName = fileName;
        this.dText = dText;
        this.onlineUrl = onlineUrl;
        this.type = type;
        this.context = context;
    }

    /**
     * Returns the tone file, or null when it could not be had.
     */
    @Override
    protected File doInBackground(String... params) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        File file = new File(dir, fileName);
        // An existing file of that name is returned as it is, so each name is downloaded or copied
        // only once.
        if (file.exists()) {
            return file;
        }
        dir.mkdirs();
        // Both streams are closed by try-with-resources, whether the copy finishes or fails.
        try (InputStream in = openTone(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Deleting the partial file stops the exists check above from taking it as a complete
            // copy on a later run.
            file.delete();
            return null;
        }
    }

    private InputStream openTone() throws IOException {
        if (onlineUrl == null) {
            // The raw resource name is the file name without its extension, e.g. "bell.mp3" gives
            // "bell". A name with no dot makes substring throw, and an unknown name gives
            // identifier 0, which openRawResource rejects; both are RuntimeExceptions that
            // doInBackground catches.
            String name = fileName.substring(0, fileName.lastIndexOf('.'));
            return context.getResources().openRawResource(context.getResources().getIdentifier(name, "raw", context.getPackageName()));
        }
        // Spaces become %20, e.g. "soft piano.mp3" is requested as "soft%20piano.mp3"; no other
        // character is encoded.
        HttpURLConnection conn = (HttpURLConnection) new URL((onlineUrl + fileName).replace(" ", "%20")).openConnection();
        // A non-200 answer becomes an IOException, so the copy step treats it like a lost
        // connection and returns null.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + fileName);
        }
        return conn.getInputStream();
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(context, context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, dText);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // Type 100 also sets IS_RINGTONE, so a tone meant for a contact is flagged like a default
        // ringtone; type 101 sets none of the three flags.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE || type == 100);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        // The uri of the new MediaStore row is what each branch below hands on.
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        if (type == 100) {
            // The cast requires the task to have been started with MainActivity as its context
            // whenever the type is 100.
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.contactTone = uri;
            mainActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), MainActivity.REQUEST_PICK_CONTACT);
        } else if (type == 101) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_with)));
        } else {
            // Setting a default needs the WRITE_SETTINGS grant; MainActivity checks canWrite
            // before it starts the task from the settings screen's result.
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            Toast.makeText(context, context.getString(R.string.tone_set, dText), Toast.LENGTH_LONG).show();
        }
    }
}
