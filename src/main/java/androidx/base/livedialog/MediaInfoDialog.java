/*
 * Reads the playing state from the activity's VideoView and the shared AppState while the dialog
 * is built, and writes it as one text block that this class does not refresh afterwards.
 */
package androidx.base.livedialog;

import android.annotation.SuppressLint;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.bean.TrackInfoBean;
import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.IjkmPlayer;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;

/** What is playing now: channel, url, player, render type, scale, state and tracks. */
public class MediaInfoDialog extends InfoDialog {

    /** Names of VideoView's play states, STATE_ERROR (-1) first. */
    private static final String[] STATES = {"出错", "空闲", "准备中", "已就绪", "播放中", "已暂停"};

    @SuppressLint("SetTextI18n")
    public MediaInfoDialog(LivePlayActivity activity) {
        super(activity, "媒体信息");
        VideoView videoView = activity.videoView;
        LiveChannelItem channel = LivePlayActivity.appState.currentChannel;
        AbstractPlayer player = videoView.getMediaPlayer();
        // The name comes from the class of the current player, so anything other than the IJK or
        // EXO player, including no player at all, reads 系统.
        String playerName = player instanceof IjkmPlayer ? "IJK" : player instanceof EXOmPlayer ? "EXO" : "系统";
        String url = videoView.getUrl();
        StringBuilder tracks = new StringBuilder();
        TrackInfo trackInfo = videoView.getTrackData();
        if (trackInfo != null && trackInfo.getTrackList() != null) {
            for (TrackInfoBean bean : trackInfo.getTrackList()) {
                // Names are joined with a newline plus four spaces, so later names line up under
                // the first one after 轨道：. For example, tracks a and b give "a\n    b".
                tracks.append(tracks.length() == 0 ? "" : "\n    ").append(bean.name);
            }
        }

        // STATES is indexed by the play state plus one, so STATE_ERROR (-1) maps to 出错 and 0 maps
        // to 空闲. The scale name is the item at the scale type's index in setting group 1, so that
        // index has to exist there.
        setInfo("频道：" + (channel == null ? "无" : channel.getChannelName())
                + "\n地址：" + (url == null ? "无" : url)
                + "\n播放器：" + playerName
                + "\n渲染：" + (videoView.getRenderType() == 0 ? "Texture" : "Surface")
                + "\n比例：" + activity.liveSettingGroups.get(1).getLiveSettingItems().get(videoView.getScreenScaleType()).getItemName()
                + "\n状态：" + STATES[videoView.getCurrentPlayState() + 1]
                + "\n轨道：" + (tracks.length() == 0 ? "无" : tracks));
    }
}
