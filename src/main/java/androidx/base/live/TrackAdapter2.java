/*
 * Shows the tracks of the current stream as rows and switches the player to the one the user
 * clicks. The constructor reads the current video, audio and subtitle selections from TrackInfo
 * into Hawk, and each bind checkmarks a row matching any of those stored indices. A click records
 * the row in selectedTrack and selectedIndex, rebinds all rows, calls switchTrack, and only then
 * passes the chosen TrackInfoBean to the listener. Only IjkmPlayer and EXOmPlayer are handled;
 * with another player the rows still show but a click changes no track.
 */
package androidx.base.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.bean.TrackInfoBean;
import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.IjkmPlayer;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import androidx.base.livedialog.BaseDialog;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;

public class TrackAdapter2 extends RecyclerView.Adapter {
    public TrackInfo trackInfo;
    public OnTrackItemClickListener listener;
    /**
     * Index into the track list that switchTrack applies; the click handler sets it just before
     * switchTrack runs.
     */
    public int selectedTrack = -1;
    public int selectedIndex = -1;
    public LivePlayActivity activity;
    public AbstractPlayer player;
    /**
     * Handed unchanged to the listener on each click; it stays null unless a caller assigns it.
     */
    public BaseDialog dialog;

    /**
     * Records the current video, audio and subtitle indices in Hawk. For any other player
     * type nothing is stored.
     */
    public TrackAdapter2(LivePlayActivity activity, TrackInfo trackInfo, VideoView videoView) {
        this.activity = activity;
        this.trackInfo = trackInfo;
        player = videoView.getMediaPlayer();
        int pos = 0;
        if(player instanceof IjkmPlayer){
            pos = this.trackInfo.getIjkVideoSelected(this.trackInfo.getTrackList(),true);
            Hawk.put("videoSelected", pos);
            pos = this.trackInfo.getIjkAudioSelected(this.trackInfo.getTrackList(),true);
            Hawk.put("audioSelected", pos);
            pos = this.trackInfo.getIjkSubSelected(this.trackInfo.getTrackList(),true);
            Hawk.put("subSelected", pos);
            Hawk.put("subSwitch", true);
        }else if(player instanceof EXOmPlayer){
            pos = this.trackInfo.getExoVideoSelected(this.trackInfo.getTrackList());
            Hawk.put("videoSelected", pos);
            pos = this.trackInfo.getExoAudioSelected(this.trackInfo.getTrackList());
            Hawk.put("audioSelected", pos);
            pos = this.trackInfo.getExoSubSelected(this.trackInfo.getTrackList());
            Hawk.put("subSelected", pos);
            Hawk.put("subSwitch", true);
        }
    }

    public void switchTrack(){
        if(player instanceof IjkmPlayer){
            player.pause();
            // Read after pausing, so the saved position matches where playback stopped.
            long seek = player.getCurrentPosition();
            ((IjkmPlayer)player).setTrack(trackInfo.getTrackList().get(selectedTrack).trackId);
            // 切换轨道后延迟回到原播放位置
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The no-argument Handler is bound to the looper of the thread that called
                    // switchTrack, so this seek runs there with the position captured before
                    // setTrack.
                    player.seekTo(seek);
                }
            }, 800);
        } else if (player instanceof EXOmPlayer) {
            ((EXOmPlayer)player).selectTrack(trackInfo.getTrackList().get(selectedTrack),true,false);
        }

    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvTrack);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_track, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ItemHolder itemHolder = (ItemHolder)holder;
        // The list is indexed by adapter position, so the Hawk indices written by the constructor
        // must be positions in this same list.
        String item = trackInfo.getTrackList().get(position).name;
        String pre = "√ ";
        String val = pre + trackInfo.getTrackList().get(position).name;

        itemHolder.textView.setText(item);
        itemHolder.textView.setTextColor(Color.WHITE);

        // The three checks are independent, so a list holding video, audio and subtitle rows can
        // show up to three checked rows at once.
        if (Hawk.get("videoSelected", -1) == position) {
            itemHolder.textView.setText(val);
            itemHolder.textView.setTextColor(activity.getThemeColor());
        }
        if(Hawk.get("audioSelected", -1) == position) {
            itemHolder.textView.setText(val);
            itemHolder.textView.setTextColor(activity.getThemeColor());
        }
        // The subtitle row is checked only while subSwitch is true; the constructor sets it true
        // for both handled players.
        if(Hawk.get("subSelected", -1) == position && Hawk.get("subSwitch", true)) {
            itemHolder.textView.setText(val);
            itemHolder.textView.setTextColor(activity.getThemeColor());
        }
        // Applied last, so the clicked row's text is white even when it is also checked.
        if(selectedIndex == position){
            itemHolder.textView.setTextColor(Color.WHITE);
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_selected);
        } else {
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_no_selected);
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTrack = position;
                selectedIndex = position;
                // Rebinds every row; the checkmarks still come from the Hawk values, which this
                // click does not change.
                notifyItemRangeChanged(0, getItemCount());
                // Runs before the listener is called, so the listener sees a player that is
                // already switching.
                switchTrack();
                if (listener != null) listener.onTrackItemClick(dialog, trackInfo.getTrackList().get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null track list yields an empty adapter instead of an exception.
        return trackInfo.getTrackList() == null ? 0 : trackInfo.getTrackList().size();
    }

    public void setOnTrackItemClickListener(OnTrackItemClickListener listener) {
        this.listener = listener;
    }
    public interface OnTrackItemClickListener {
        void onTrackItemClick(BaseDialog dialog, TrackInfoBean trackInfoBean);
    }

}
