// Stand-in for AndroidMediaPlayer of the DKVideoPlayer library (xyz.doikki.videoplayer). The published dkplayer-java
// 3.3.7 lacks members the app calls on its player classes, so they are written here from the app's calls.
package xyz.doikki.videoplayer.player;

import com.github.tvbox.osc.bean.TrackInfo;

/**
 * The system decoder. It plays what the other players play, but reports no tracks, so the app's track picker has
 * nothing to show for it.
 */
public class AndroidMediaPlayer extends AbstractPlayer {

    @Override
    TrackInfo readTracks(String playlist) {
        return new TrackInfo();
    }
}
