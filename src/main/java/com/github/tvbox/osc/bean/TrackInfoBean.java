package com.github.tvbox.osc.bean;

/**
 * One track of a stream.
 */
public class TrackInfoBean {
    public String name;
    /** 0 video, 1 audio, 2 subtitle. */
    public int type;
    /** Place among the tracks of its type; what VideoView.selectExtraTrack takes. */
    public int index;
    /** Place in TrackInfo.getTrackList(); what IjkmPlayer.setTrack takes. */
    public int trackId;
    /** Whether this track plays. */
    public boolean selected;
}
