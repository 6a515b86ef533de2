package com.github.tvbox.osc.player;

import android.content.Context;

import com.github.tvbox.osc.bean.TrackInfoBean;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

/**
 * The EXO player. It reports the stream's tracks and switches them by the track itself.
 */
public class EXOmPlayer extends AbstractPlayer {

    /**
     * Plays track (enable) or turns it off. With reopen the stream is opened again on it and plays from its start;
     * otherwise the track changes in place and the position is kept.
     */
    public void selectTrack(TrackInfoBean track, boolean enable, boolean reopen) {
        switchTrack(track, enable, reopen);
    }

    public static class Factory extends PlayerFactory {
        @Override
        public EXOmPlayer createPlayer(Context context) {
            return new EXOmPlayer();
        }
    }
}
