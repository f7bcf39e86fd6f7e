package sollaTix.adapter;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import sollaTix.MainActivity;
import sollaTix.R;

import java.util.ArrayList;

/**
 * The bundled tones of a category tab: OnlineRecyclerView's rows and actions with no online url
 * (SetTone then copies the tone from res/raw), and a play button that plays res/raw/<name>.mp3.
 */
public class ExpandableRecyclerView extends OnlineRecyclerView {
    /**
     * File name of the tone that plays, shared by the tabs; "" when none does.
     */
    public static String ringtone = "";

    public ExpandableRecyclerView(MainActivity mainActivity, ArrayList<Item> items) {
        super(mainActivity, items);
        onlineUrl = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The rows are drawn as playing against ringtone, the tabs' shared value.
        playingFileName = ringtone;
        super.onBindViewHolder(holder, position);
        final Item currentItem = items.get(position);
        if (currentItem.type != HEADER) {
            return;
        }
        ((ListHeaderViewHolder) holder).btn_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.mediaPlayer.isPlaying() && ringtone.equals(currentItem.fileName)) {
                    ringtone = "";
                    MainActivity.mediaPlayer.stop();
                } else {
                    String name = currentItem.fileName.substring(0, currentItem.fileName.lastIndexOf('.'));
                    try {
                        AssetFileDescriptor afd = context.getResources().openRawResourceFd(
                                context.getResources().getIdentifier(name, "raw", context.getPackageName()));
                        MainActivity.mediaPlayer.reset();
                        MainActivity.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        MainActivity.mediaPlayer.prepare();
                        MainActivity.mediaPlayer.start();
                        ringtone = currentItem.fileName;
                        mainActivity.showAd();
                        MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                notifyDataSetChanged();
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.check_net), Toast.LENGTH_LONG).show();
                    }
                }
                notifyDataSetChanged();
            }
        });
    }
}
