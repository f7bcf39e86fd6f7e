package sollaTix;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import sollaTix.adapter.TabsPagerAdapter;
import sollaTix.sqLite.SongHelper;
import sollaTix.utils.Const;
import sollaTix.utils.SetTone;

/**
 * The main screen: five tabs, the shared player, and the results of the permission requests and
 * system screens that setting a tone goes through.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Shared by every tab, so only one tone plays at a time.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Request codes: 3 is the WRITE_SETTINGS screen (OnlineRecyclerView.setdefault), 100 the
     * contact picker that SetTone starts.
     */
    public static final int REQUEST_WRITE_SETTINGS = 3, REQUEST_PICK_CONTACT = 100, REQUEST_CONTACT_PERMISSION = 200;
    /**
     * The tone SetTone added to MediaStore, waiting for the contact the user picks.
     */
    public Uri contactTone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SongHelper songHelper = new SongHelper(this);
        if (songHelper.getAllSongs().isEmpty()) {
            songHelper.insertSongs();
        }
        mediaPlayer = new MediaPlayer();

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), getResources().getTextArray(R.array.tab_titles)));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Called after a tone starts. The ad service is not part of this build, so nothing is shown.
     */
    public void showAd() {
        Log.d("Ad", "ad shown after a tone started");
    }

    public boolean checkContactPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestContactPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, REQUEST_CONTACT_PERMISSION);
    }

    /**
     * Shown once the contacts permission was refused for good: offers the app's settings screen.
     */
    public void openAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.contact));
        builder.setMessage(getString(R.string.contact_permission_msg));
        builder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CONTACT_PERMISSION || grantResults.length == 0) {
            return;
        }
        boolean granted = true;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            new SetTone(Const.selFile, Const.selTone, Const.onlineUrl, 100, this).execute("");
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
            // Refused with "don't ask again": the next tap offers the settings screen instead.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isDenied", true).apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            // The settings screen returns no result of its own: the grant itself is checked.
            if (Settings.System.canWrite(this)) {
                new SetTone(Const.selFile, Const.selTone, Const.onlineUrl, Const.selType, this).execute("");
            }
        } else if (requestCode == REQUEST_PICK_CONTACT && resultCode == RESULT_OK && data != null && contactTone != null) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, contactTone.toString());
            getContentResolver().update(data.getData(), values, null, null);
            Toast.makeText(this, getString(R.string.tone_set, Const.selTone), Toast.LENGTH_LONG).show();
        }
    }
}
