// Stand-in for AndroidMediaPlayerFactory of the DKVideoPlayer library (xyz.doikki.videoplayer). The published
// dkplayer-java 3.3.7 lacks members the app calls on its player classes, so they are written here from the app's calls.
package xyz.doikki.videoplayer.player;

import android.content.Context;

/**
 * Factory of the system player, the one a VideoView uses until the app sets another.
 */
public class AndroidMediaPlayerFactory extends PlayerFactory {

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer();
    }
}
