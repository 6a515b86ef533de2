package com.github.tvbox.osc.player;

import android.content.Context;

import com.github.tvbox.osc.bean.TrackInfoBean;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

/**
 * The IJK player, hard (MediaCodec) or soft decoding. It reports the stream's tracks and switches them by id.
 */
public class IjkmPlayer extends AbstractPlayer {

    public final boolean hardDecoding;

    public IjkmPlayer(boolean hardDecoding) {
        this.hardDecoding = hardDecoding;
    }

    /**
     * Switches to the track with this trackId. IJK opens the stream again on the new track, so it plays from its
     * start; TrackAdapter2 seeks back to where it was.
     */
    public void setTrack(int trackId) {
        for (TrackInfoBean track : trackInfo.getTrackList()) {
            if (track.trackId == trackId) {
                switchTrack(track, true, true);
            }
        }
    }

    public static class Factory extends PlayerFactory {
        private final boolean hardDecoding;

        public Factory(boolean hardDecoding) {
            this.hardDecoding = hardDecoding;
        }

        @Override
        public IjkmPlayer createPlayer(Context context) {
            return new IjkmPlayer(hardDecoding);
        }
    }
}
