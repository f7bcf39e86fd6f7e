package sollaTix;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import songlist.SongListServer;
import sollaTix.utils.Const;
import sollaTix.utils.SetTone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sollaTix.TestHost.allowWriteSettings;
import static sollaTix.TestHost.click;
import static sollaTix.TestHost.row;
import static sollaTix.TestHost.settle;
import static sollaTix.TestHost.showTab;
import static sollaTix.TestHost.toneFile;

/** A row's actions set the tone as a default, for a contact, or share it. */
@RunWith(RobolectricTestRunner.class)
public class SetToneTest {
    /**
     * The order matters: assertArrayEquals compares position by position, and the grant array
     * passed back to onRequestPermissionsResult has one entry for each of these two.
     */
    static final String[] CONTACT_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * MediaStoreHost numbers inserts from 1 and appends the id to the URI the app inserts into, so
     * every test that saves one tone expects this URI.
     */
    static final String FIRST_TONE = "content://media/external/audio/media/1";
    MainActivity activity;
    View actions;

    /**
     * Clicking relativeFull on row 0 opens its action row at adapter position 1, just below it.
     * The assertions show that row 0's tone is saved as sms.mp3 under the title Sms.
     */
    @Before
    public void openSmsActions() {
        activity = TestHost.startApp();
        RecyclerView sms = showTab(activity, 3);
        click(activity, row(sms, 0), R.id.relativeFull);
        actions = row(sms, 1);
    }

    /**
     * Reads the default the app wrote to the system settings; it is null for any type nothing has
     * set during the test.
     */
    Uri defaultTone(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(activity, type);
    }

    @Test
    public void ringtoneWithTheGrantBecomesTheDefault() throws Exception {
        // With the write-settings grant the ringtone button needs no dialog: the tone is copied,
        // inserted and made the default in one click.
        allowWriteSettings(activity, true);
        click(activity, actions, R.id.relativeViewRingtone);

        File tone = toneFile(activity, "sms.mp3");
        // Equal lengths show that the raw resource was copied whole into the app's folder on
        // external storage.
        assertEquals(activity.getResources().openRawResourceFd(R.raw.sms).getLength(), tone.length());
        // The insert records the file's absolute path in the DATA column, and that insert's URI is
        // what becomes the default.
        ShadowContentResolver.InsertStatement added = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(tone.getAbsolutePath(), added.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(FIRST_TONE, defaultTone(RingtoneManager.TYPE_RINGTONE).toString());
        assertEquals(activity.getString(R.string.tone_set, "Sms"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheGrantOkOpensTheSystemScreenWhoseResultSetsTheTone() {
        // Without the grant each button shows a dialog first; the negative button must start
        // nothing.
        allowWriteSettings(activity, false);
        click(activity, actions, R.id.relativeViewAlaram);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        click(activity, actions, R.id.relativeViewNotification);
        // The positive button saves file, title and type in Const, then starts the system
        // write-settings screen for result with request code 3.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("sms.mp3", Const.selFile);
        assertEquals("Sms", Const.selTone);
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, Const.selType);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.intent.getAction());
        assertEquals(3, started.requestCode);

        // The result code is RESULT_CANCELED both times, so the outcome depends only on the grant.
        // While the grant is still off, nothing is set.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        settle(activity);
        assertNull(defaultTone(RingtoneManager.TYPE_NOTIFICATION));

        // With the grant on, the same cancelled result now sets the notification tone, the type
        // saved in Const.selType, and leaves the alarm unset.
        allowWriteSettings(activity, true);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        settle(activity);
        assertEquals(FIRST_TONE, defaultTone(RingtoneManager.TYPE_NOTIFICATION).toString());
        assertNull(defaultTone(RingtoneManager.TYPE_ALARM));
    }

    /**
     * Fails unless the latest dialog is still showing, then runs the click's posted work through
     * settle.
     */
    void pressDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        settle(activity);
    }

    @Test
    public void contactGrantedLetsTheUserPickAContactForTheTone() {
        click(activity, actions, R.id.relativeViewContact);
        assertArrayEquals(CONTACT_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Robolectric delivers no permission result by itself. The test grants both permissions
        // and then calls the callback with the last request code.
        shadowOf(activity.getApplication()).grantPermissions(CONTACT_PERMISSIONS);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, CONTACT_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle(activity);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The picker answers with contact 7. The update must target that exact URI with the
        // inserted tone's URI as CUSTOM_RINGTONE.
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        settle(activity);
        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(activity.getContentResolver()).getUpdateStatements();
        assertEquals(contact, updates.get(0).getUri());
        assertEquals(FIRST_TONE, updates.get(0).getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void contactRefusedForGoodOffersTheAppSettingsNextTime() {
        click(activity, actions, R.id.relativeViewContact);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With the rationale still to be shown, a refusal is not final, so isDenied stays false.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS, true);
        activity.onRequestPermissionsResult(requestCode, CONTACT_PERMISSIONS, refused);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isDenied", false));

        // With no rationale left, the refusal counts as final and isDenied is saved. The next
        // click then shows a dialog whose positive button opens this package's details screen in
        // the system settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS, false);
        activity.onRequestPermissionsResult(requestCode, CONTACT_PERMISSIONS, refused);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isDenied", false));

        click(activity, actions, R.id.relativeViewContact);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void shareSendsTheToneThroughAChooser() {
        // Sharing also saves the tone first; the chooser wraps an ACTION_SEND carrying the
        // inserted URI as its stream.
        click(activity, actions, R.id.relativeViewShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(FIRST_TONE, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(toneFile(activity, "sms.mp3").exists());
    }

    @Test
    public void aFailedDownloadTellsTheUserAndSetsNothing() throws Exception {
        allowWriteSettings(activity, true);
        // Builds the tone folder URL from the local song-list server's address. The test expects
        // that server to have no tone named missing.mp3.
        String tones = "http:/" + SongListServer.start().getAddress() + "/tones/";
        new SetTone("missing.mp3", "Missing", tones, RingtoneManager.TYPE_RINGTONE, activity).execute("");
        settle(activity);
        // A failed download shows check_net, leaves no file behind and sets no default, even with
        // the grant on.
        assertEquals(activity.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertFalse(toneFile(activity, "missing.mp3").exists());
        assertNull(defaultTone(RingtoneManager.TYPE_RINGTONE));
    }
}
