/*
 * Builds a dialog that lists the player's video, audio and subtitle tracks from
 * VideoView.getTrackData through TrackAdapter2. If no track data exists, it shows a hint toast and
 * never shows itself. Otherwise it shows itself from the constructor and focuses the first row.
 * Moving focus updates the adapter's selectedIndex. Clicking a track marks it as the selected
 * track, applies it to the player with selectExtraTrack, refreshes the list and dismisses the
 * dialog.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.bean.TrackInfoBean;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.player.qianx.R;

import xyz.doikki.videoplayer.player.VideoView;

import androidx.base.decoration.SpaceItemDecoration;
import androidx.base.epg.ToastUtils;
import androidx.base.live.TrackAdapter2;

public class TrackDialog extends BaseDialog {
    
    public VideoView videoView;
    public CustomRecyclerView gridView;

    /**
     * 轨道选择
     */
    @SuppressLint("NotifyDataSetChanged")
    public TrackDialog(@NonNull LivePlayActivity context, VideoView videoView) {
        super(context);
        this.videoView = videoView;
        setContentView(R.layout.dialog_track);
        setCanceledOnTouchOutside(true);

        gridView = findViewById(R.id.track_GridView);
        // The track data decides the whole path: null leads to the toast only, and any other value
        // builds and shows the list.
        TrackInfo trackInfo = this.videoView.getTrackData();

        gridView.addItemDecoration(new SpaceItemDecoration(1, 6));
        if (trackInfo == null) {
            ToastUtils.showToast("正在获取轨道信息或不支持此解码", ToastUtils.TYPE_HINT);
        } else {
            TrackAdapter2 trackAdapter = new TrackAdapter2(context, trackInfo, this.videoView);
            // The adapter keeps this dialog so that its click callback can hand it back for
            // dismissal.
            trackAdapter.dialog = this;
            gridView.setAdapter(trackAdapter);
            trackAdapter.notifyDataSetChanged();
            // The dialog shows itself here, so callers do not need to call show afterwards.
            show();
            if (gridView != null) {
                gridView.setSelection(0);
            }

            gridView.setOnItemListener(new CustomRecyclerView.OnItemListener() {
                @Override
                public void onItemSelected(CustomRecyclerView parent, View itemView, int position) {
                    int previous = trackAdapter.selectedIndex;
                    trackAdapter.selectedIndex = position;
                    if (previous != -1) {
                        trackAdapter.notifyItemChanged(previous);
                    }
                    int current = trackAdapter.selectedIndex;
                    if (current != -1) {
                        trackAdapter.notifyItemChanged(current);
                    }
                }
            });

            trackAdapter.setOnTrackItemClickListener(new TrackAdapter2.OnTrackItemClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onTrackItemClick(BaseDialog dialog, TrackInfoBean trackInfoBean) {
                    // Flags in all three lists are cleared first, so after a click only the
                    // clicked track is flagged, whatever its kind. For example, clicking an audio
                    // track leaves no video or subtitle track flagged, so only selectExtraTrack(1,
                    // index) runs.
                    for (TrackInfoBean bean : trackInfo.getVideo()) { bean.selected = false; }
                    for (TrackInfoBean bean : trackInfo.getAudio()) { bean.selected = false; }
                    for (TrackInfoBean bean : trackInfo.getSubtitle()) { bean.selected = false; }
                    trackInfoBean.selected = true;
                    for (TrackInfoBean ijkTrackInfo : trackInfo.getVideo()) {
                        if (ijkTrackInfo.selected) {
                            // The first argument gives the track kind as used in these loops: 0
                            // for video, 1 for audio and 2 for subtitle.
                            videoView.selectExtraTrack(0,ijkTrackInfo.index);
                        }
                    }
                    for (TrackInfoBean ijkTrackInfo : trackInfo.getAudio()) {
                        if (ijkTrackInfo.selected) {
                            videoView.selectExtraTrack(1,ijkTrackInfo.index);
                        }
                    }
                    for (TrackInfoBean ijkTrackInfo : trackInfo.getSubtitle()) {
                        if (ijkTrackInfo.selected) {
                            videoView.selectExtraTrack(2,ijkTrackInfo.index);
                        }
                    }
                    trackAdapter.notifyDataSetChanged();
                    // The dialog passed in is the one the adapter was given above, so this call
                    // closes this dialog.
                    dialog.dismiss();
                }
            });
        }
    }
}
