/*
 * Shows a list of tones as one flat RecyclerView list in which each HEADER row is followed by its
 * CHILD action rows. A header click hides or shows those children by moving them between items and
 * the header's invisibleChildren. The header's play button plays the tone through the static
 * MainActivity.mediaPlayer, from a file in the app's external storage folder if that file exists,
 * or else streamed from the stored base URL. playingFileName tells binding which header to draw as
 * playing. Child rows set or share the tone by running SetTone, after a write-settings check on
 * Android 6.0 and later, while a Filter narrows items by file name and refresh restores the full
 * list.
 */
package sollaTix.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import sollaTix.MainActivity;
import sollaTix.R;
import sollaTix.fragments.OnlineFragment;
import sollaTix.utils.Const;
import sollaTix.utils.SetTone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnlineRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View types returned by getItemViewType; each Item's type holds one of them, and both
     * onCreateViewHolder and onBindViewHolder switch on it.
     */
    public static final int HEADER = 0, CHILD = 1;
    Context context;
    AudioManager audioManager;
    /**
     * Name of the file this adapter last started; empty means no header is drawn as playing. A
     * header also needs the shared player to be playing, so a finished player needs no reset here.
     */
    String playingFileName = "";
    /**
     * Same object as context, kept with its own type to call the activity's ad, permission and
     * dialog methods.
     */
    MainActivity mainActivity;
    /**
     * Base URL for streaming and for SetTone. It is read once in the constructor from the "url"
     * preference, so later changes to that preference are not seen.
     */
    String onlineUrl;
    SharedPreferences preferences;
    /**
     * Indexed by adapter position when a header was expanded. It is reallocated all false whenever
     * `items` is replaced by a filter or by refresh.
     */
    boolean[] expandedStates;
    /**
     * Full list given to the constructor, restored by refresh and searched by the filter.
     */
    private List<Item> mOriginalValues;
    AudioFocusRequest audioFocusRequest;
    AudioAttributes audioAttributes;
    /**
     * List shown now. It starts as the very same list object as mOriginalValues, so collapsing and
     * expanding edit that list in place until a filter publishes a new one.
     */
    List<Item> items;

    /**
     * mOriginalValues must not be null here, because items.size() is called on it at once.
     */
    public OnlineRecyclerView(MainActivity mainActivity, List<Item> mOriginalValues) {
        this.context = mainActivity;
        this.mOriginalValues = mOriginalValues;
        items = mOriginalValues;
        expandedStates = new boolean[items.size()];
        this.mainActivity = mainActivity;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        onlineUrl = preferences.getString("url", null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h = null;
        switch (viewType) {
            case HEADER:
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row1 = inflater.inflate(R.layout.recycle_header, parent, false);
                h = new ListHeaderViewHolder(row1);
                break;

            case CHILD:
                LayoutInflater inflater1 = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View row2 = inflater1.inflate(R.layout.recycler_child, parent, false);
                h = new ChildViewHolder(row2);
                break;
        }
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Item currentItem = items.get(position);

        switch (currentItem.type) {
            case HEADER:
                // Holders are recycled, so every header is first reset to the idle look (no bars,
                // play icon, more icon shown) and only then switched to the playing look.
                final ListHeaderViewHolder headerHolder = (ListHeaderViewHolder) holder;
                // rItem lets the click handler find this header's current position with indexOf at
                // click time. Inserts and removals elsewhere shift rows without rebinding this
                // one, so the bound position can be stale.
                headerHolder.rItem = currentItem;
                headerHolder.header_title.setText(currentItem.dText);
                headerHolder.equalizer.stopBars();
                headerHolder.equalizer.setVisibility(View.GONE);
                headerHolder.btn_play.setImageResource(R.drawable.ic_play);
                headerHolder.imgMore.setVisibility(View.VISIBLE);

                // The pause icon and moving bars appear only while the shared player is playing
                // and playingFileName names this header's file.
                if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                    if (playingFileName.equals(currentItem.fileName)) {
                        headerHolder.equalizer.animateBars();
                        headerHolder.equalizer.setVisibility(View.VISIBLE);
                        headerHolder.btn_play.setImageResource(R.drawable.ic_pause);
                        headerHolder.imgMore.setVisibility(View.GONE);
                    }
                }

                // A non-null invisibleChildren means the group is collapsed and holds its hidden
                // children; null means those children sit in items. Each click switches between
                // the two states.
                headerHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapse moves every CHILD row directly after the header into
                        // invisibleChildren, stopping at the next header or at the end. Example:
                        // header at 2, children at 3 to 7 and a header at 8 remove five rows, all
                        // at index 3.
                        if (currentItem.invisibleChildren == null) {
                            currentItem.invisibleChildren = new ArrayList<>();
                            int pos = items.indexOf(headerHolder.rItem);
                            int nextPos = pos + 1;
                            while (items.size() > nextPos) {
                                if (items.get(nextPos).type == CHILD) {
                                    currentItem.invisibleChildren.add(items.remove(nextPos));
                                } else {
                                    break;
                                }
                            }
                            // nextPos is still the first removed index, because every remove takes
                            // place at that same index.
                            notifyItemRangeRemoved(nextPos, currentItem.invisibleChildren.size());
                            expandedStates[pos] = false;
                        } else {

                            // Before expanding, every header marked expanded is collapsed, so at
                            // most one group stays open.
                            // A filter may have sized expandedStates to a list that has lost rows
                            // since, so the loop stops at whichever ends first.
                            for (int i = 0; i < expandedStates.length && i < items.size(); i++) {

                                Item it = items.get(i);
                                // Each header flagged expanded gives up the CHILD rows after it,
                                // as in the collapse branch, and its flag is cleared.
                                if (expandedStates[i]) {
                                    it.invisibleChildren = new ArrayList<>();
                                    int offset1 = 0;
                                    while (items.size() > i + 1 && items.get(i + 1).type == CHILD) {
                                        it.invisibleChildren.add(items.remove(i + 1));
                                        offset1++;
                                    }
                                    notifyItemRangeRemoved(i + 1, offset1);
                                    expandedStates[i] = false;

                                }
                            }


                            // Looked up only after the loop above, because collapsing an earlier
                            // group moves this header up.
                            int pos = items.indexOf(headerHolder.rItem);
                            int index = pos + 1;
                            // Reinserts the hidden children in their saved order right after the
                            // header. Example: header at 4 with five hidden children leaves index
                            // at 10, so 10 - 4 - 1 = 5 rows are reported inserted from 5.
                            for (Item i : currentItem.invisibleChildren) {
                                items.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            // Null marks the group as expanded, so the next click collapses it.
                            currentItem.invisibleChildren = null;
                            expandedStates[pos] = true;
                        }
                    }
                });

                // Clicking the play button of the header now playing stops it; any other click
                // starts this header's tone and replaces whatever the shared player had.
                headerHolder.btn_play.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Stop path: playingFileName is cleared before notifyDataSetChanged, so
                        // the rebind draws every header idle.
                        if (MainActivity.mediaPlayer.isPlaying() && playingFileName.equals(currentItem.fileName)) {
                            playingFileName = "";
                            MainActivity.mediaPlayer.stop();
                            headerHolder.equalizer.stopBars();
                            headerHolder.equalizer.setVisibility(View.GONE);
                            headerHolder.btn_play.setVisibility(View.VISIBLE);
                            headerHolder.imgMore.setVisibility(View.VISIBLE);
                            ((ImageView) v).setImageResource(R.drawable.ic_play);
                            notifyDataSetChanged();

                        } else {

                            // The local copy lives in a folder named after the app under external
                            // storage; if it exists, it plays without the network.
                            File file = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name), currentItem.fileName);
                            if (file.exists()) {
                                playingFileName=currentItem.fileName;
                                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                // The player is shared with the rest of the app, so it is stopped
                                // and reset to the idle state before a new data source can be set.
                                if (MainActivity.mediaPlayer != null) {
                                    MainActivity.mediaPlayer.stop();
                                    MainActivity.mediaPlayer.reset();
                                }
                                try {
                                    MainActivity.mediaPlayer.setDataSource(file.getPath());
                                    // A synchronous prepare is used for the local file; any
                                    // failure while setting, preparing or starting it lands in the
                                    // catch below.
                                    MainActivity.mediaPlayer.prepare();
                                    requestAudioFocus();
                                    MainActivity.mediaPlayer.start();
                                    notifyDataSetChanged();
                                    mainActivity.showAd();
                                    // Completion only triggers a rebind; the header then turns
                                    // idle because the player is no longer playing.
                                    MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        public void onCompletion(MediaPlayer mp) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                } catch (Exception e) {

                                    // On failure only a toast is shown; playingFileName keeps the
                                    // name set above.
                                    Toast.makeText(context, context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // With no local copy, the tone streams from onlineUrl when
                                // Const.isOnline allows; otherwise a no-network snackbar appears
                                // and the player is left as it was.
                                if (Const.isOnline(context)) {
                                    playingFileName = currentItem.fileName;
                                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    if (MainActivity.mediaPlayer != null) {
                                        MainActivity.mediaPlayer.stop();
                                        MainActivity.mediaPlayer.reset();
                                    }
                                    // The attributes mark the stream as media music; before
                                    // Lollipop, the older stream-type call does the same job.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        MainActivity.mediaPlayer.setAudioAttributes(
                                                new AudioAttributes.Builder()
                                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                                        .build()
                                        );
                                    } else {
                                        MainActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    }
                                    try {
                                        // Spaces are escaped as %20, so "My Tone.mp3" is appended
                                        // as "My%20Tone.mp3". The replace runs on the joined
                                        // string, so spaces in onlineUrl are escaped too.
                                        String url = (onlineUrl + currentItem.fileName).replace(" ", "%20");
                                        MainActivity.mediaPlayer.setDataSource(url);
                                    } catch (IllegalArgumentException e) {
                                        Toast.makeText(context, context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
                                    } catch (SecurityException e) {
                                        Toast.makeText(context, context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
                                    } catch (IllegalStateException e) {
                                        Toast.makeText(context, context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Prepares off the calling thread; the progress bar stays
                                        // visible until onPrepared hides it.
                                        MainActivity.mediaPlayer.prepareAsync();
                                        OnlineFragment.progressBar.setVisibility(View.VISIBLE);
                                    } catch (IllegalStateException e) {
                                        Toast.makeText(context, context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
                                    }
                                    requestAudioFocus();

                                    // This rebind still draws the header idle, because the player
                                    // is not playing until onPrepared calls start and rebinds
                                    // again.
                                    notifyDataSetChanged();
                                    MainActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                        public void onPrepared(MediaPlayer mp) {
                                            OnlineFragment.progressBar.setVisibility(View.GONE);
                                            MainActivity.mediaPlayer.start();
                                            notifyDataSetChanged();
                                            mainActivity.showAd();
                                        }
                                    });
                                    MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        public void onCompletion(MediaPlayer mp) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    Snackbar.make(((MainActivity) context).getWindow().getDecorView().findViewById(android.R.id.content), context.getString(R.string.no_net), Snackbar.LENGTH_LONG).show();
                                }
                            }

                        }
                    }
                });
                break;

            case CHILD:
                final ChildViewHolder childHolder = (ChildViewHolder) holder;
                childHolder.cItem = currentItem;
                childHolder.child.setText(items.get(position).dText);


                // The alarm, notification and ringtone rows each pass their RingtoneManager type
                // to setdefault, which checks write-settings permission before SetTone runs.
                childHolder.relViewAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setdefault(currentItem.fileName, currentItem.dText, RingtoneManager.TYPE_ALARM, context, position - 1);
                    }
                });

                childHolder.relViewNotification.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        setdefault(currentItem.fileName, currentItem.dText, RingtoneManager.TYPE_NOTIFICATION, context, position - 1);
                    }
                });

                childHolder.relViewRingtone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setdefault(currentItem.fileName, currentItem.dText, RingtoneManager.TYPE_RINGTONE, context, position - 1);

                    }
                });

                childHolder.relViewContact.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The selection is copied into Const before the permission check,
                        // whichever of the three branches follows.
                        Const.selFile = currentItem.fileName;
                        Const.selTone = currentItem.dText;
                        Const.onlineUrl = onlineUrl;
                        // With contact permission, SetTone runs at once with code 100, a value
                        // outside the RingtoneManager TYPE constants that the other rows pass.
                        if (mainActivity.checkContactPermission()) {
                            SetTone s = new SetTone(currentItem.fileName, currentItem.dText, onlineUrl, 100, context);
                            s.execute("");
                        } else {
                            // isDenied is read from preferences with false as its default; when it
                            // is true, the activity's dialog is opened instead of a new permission
                            // request.
                            boolean isDenied = preferences.getBoolean("isDenied", false);
                            if (isDenied) {
                                mainActivity.openAlertDialog();
                            } else {
                                mainActivity.requestContactPermission();
                            }
                        }
                    }
                });

                childHolder.relViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The share row runs SetTone with code 101 and no permission check.
                        SetTone s = new SetTone(currentItem.fileName, currentItem.dText, onlineUrl, 101, context);
                        s.execute("");
                    }
                });
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Taken from the item itself, so each row's holder type follows the items list as it
        // stands now.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Holds the views of one header row; rItem is the Item last bound to it.
     */
    static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView header_title;
        public ImageView btn_play, imgMore;
        public RelativeLayout relativeLayout;
        public Item rItem;
        EqualizerView equalizer;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            header_title = itemView.findViewById(R.id.header_title);
            relativeLayout = itemView.findViewById(R.id.relativeFull);
            btn_play = itemView.findViewById(R.id.btn_play);
            equalizer = itemView.findViewById(R.id.equalizer_view);
            imgMore = itemView.findViewById(R.id.moreImg);
        }

    }

    /**
     * Holds the text and the five action rows of one child row; cItem is the Item last bound to
     * it.
     */
    static class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView child;
        public RelativeLayout relViewNotification, relViewAlarm, relViewRingtone, relViewContact, relViewShare;
        public Item cItem;

        public ChildViewHolder(View itemView) {
            super(itemView);
            child = itemView.findViewById(R.id.txt);
            relViewNotification = itemView.findViewById(R.id.relativeViewNotification);
            relViewAlarm = itemView.findViewById(R.id.relativeViewAlaram);
            relViewRingtone = itemView.findViewById(R.id.relativeViewRingtone);
            relViewContact = itemView.findViewById(R.id.relativeViewContact);
            relViewShare = itemView.findViewById(R.id.relativeViewShare);

        }
    }

    /**
     * Runs SetTone for the given type at once when writing system settings is allowed. From
     * Android 6.0 this needs Settings.System.canWrite; without it, a dialog offers the system
     * screen for this package, and cancel does nothing.
     */
    public void setdefault(String selFile, String selTone, int type, Context context, int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean settingsCanWrite = Settings.System.canWrite(context);
            if (!settingsCanWrite) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.sys_permission));
                builder.setMessage(context.getString(R.string.permission_msg));
                builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is stored in Const before the settings screen opens, because
                        // this dialog does not run SetTone itself; the result goes to mainActivity
                        // under REQUEST_WRITE_SETTINGS.
                        Const.selFile = selFile;
                        Const.selTone = selTone;
                        Const.selType = type;
                        Const.onlineUrl = onlineUrl;

                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        mainActivity.startActivityForResult(intent, MainActivity.REQUEST_WRITE_SETTINGS);

                    }
                });
                builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            } else {
                SetTone s = new SetTone(selFile, selTone, onlineUrl, type, context);
                s.execute("");
            }
        } else {

            // Before Android 6.0 there is no runtime check for writing settings, so SetTone runs
            // directly.
            SetTone s = new SetTone(selFile, selTone, onlineUrl, type, context);
            s.execute("");
        }

    }

    /**
     * Restores the list given to the constructor and clears playingFileName, so no header is drawn
     * as playing. expandedStates is sized to that list again, all false, as after a filter.
     */
    public void refresh() {
        // Item objects keep their invisibleChildren, so each group still toggles from the state it
        // was left in; only the expandedStates flags are reset.
        items = mOriginalValues;
        expandedStates = new boolean[items.size()];
        playingFileName = "";
        notifyDataSetChanged();
    }

    public Filter getFilter() {
        return new Filter() {

            // Runs on the Filter's worker thread and only builds a list; items is swapped in
            // publishResults on the main thread.
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Item> values = new ArrayList<>();

                // If no original list was given, the shown list is copied instead.
                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<>(items);

                // An empty or null query returns the original list object itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;

                } else {
                    // Case-insensitive substring match on fileName; headers and children are each
                    // judged by their own name and kept in their original order. Example: "Bell"
                    // becomes "bell" and keeps "Jingle Bells.mp3". Items with a null or empty
                    // fileName never match.
                    String prefix = constraint.toString().toLowerCase();

                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String value = mOriginalValues.get(i).fileName;
                        if (!TextUtils.isEmpty(value)) {
                            if (value.toLowerCase().contains(prefix)) {
                                values.add(mOriginalValues.get(i));

                            }
                        }
                    }
                    results.count = values.size();
                    results.values = values;
                }
                return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A new items list makes old positions meaningless, so expandedStates is
                // reallocated to its size.
                items = (ArrayList<Item>) results.values;
                expandedStates = new boolean[items.size()];
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Asks for lasting media focus and returns true only when it is granted at once, so a delayed
     * grant on Android 8.0 and later gives false.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Delayed gain is accepted. The focus-change listener does nothing, so losing focus
            // does not pause playback here. new Handler() ties the listener to the calling
            // thread's looper.
            audioFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(audioAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(
                                    new AudioManager.OnAudioFocusChangeListener() {
                                        @Override
                                        public void onAudioFocusChange(int i) {

                                        }
                                    }, new Handler())
                            .build();
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            // Older form of the same request, on the music stream with a listener that does
            // nothing.
            result = audioManager.requestAudioFocus(
                    new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int i) {

                        }
                    },
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
