// Stand-in for PlayerFactory of the DKVideoPlayer library (xyz.doikki.videoplayer). The published dkplayer-java 3.3.7
// lacks members the app calls (VideoView.getMediaPlayer/getTrackData/selectExtraTrack) and its IJK
// module is not served, so the player classes are written here from the app's calls.
package xyz.doikki.videoplayer.player;

import android.content.Context;

/**
 * Makes the player a VideoView plays with; VideoView asks for a new one every time it opens a url.
 */
public abstract class PlayerFactory {

    public abstract AbstractPlayer createPlayer(Context context);
}
