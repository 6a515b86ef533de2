package com.github.tvbox.osc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The video, audio and subtitle tracks of a stream, as the player reports them.
 */
public class TrackInfo {
    private final List<TrackInfoBean> video = new ArrayList<>();
    private final List<TrackInfoBean> audio = new ArrayList<>();
    private final List<TrackInfoBean> subtitle = new ArrayList<>();

    public List<TrackInfoBean> getVideo() {
        return video;
    }

    public List<TrackInfoBean> getAudio() {
        return audio;
    }

    public List<TrackInfoBean> getSubtitle() {
        return subtitle;
    }

    /** Every track: video, then audio, then subtitle. */
    public List<TrackInfoBean> getTrackList() {
        List<TrackInfoBean> all = new ArrayList<>(video);
        all.addAll(audio);
        all.addAll(subtitle);
        return all;
    }

    /**
     * Position in list of the video track that plays, -1 if none. IJK names tracks by id, so with byTrackId the
     * track is found in list by its trackId, otherwise as the same object.
     */
    public int getIjkVideoSelected(List<TrackInfoBean> list, boolean byTrackId) {
        return positionOfSelected(list, video, byTrackId);
    }

    public int getIjkAudioSelected(List<TrackInfoBean> list, boolean byTrackId) {
        return positionOfSelected(list, audio, byTrackId);
    }

    public int getIjkSubSelected(List<TrackInfoBean> list, boolean byTrackId) {
        return positionOfSelected(list, subtitle, byTrackId);
    }

    /** Position in list of the video track that plays, -1 if none. */
    public int getExoVideoSelected(List<TrackInfoBean> list) {
        return positionOfSelected(list, video, false);
    }

    public int getExoAudioSelected(List<TrackInfoBean> list) {
        return positionOfSelected(list, audio, false);
    }

    public int getExoSubSelected(List<TrackInfoBean> list) {
        return positionOfSelected(list, subtitle, false);
    }

    private static int positionOfSelected(List<TrackInfoBean> list, List<TrackInfoBean> tracks, boolean byTrackId) {
        for (TrackInfoBean track : tracks) {
            if (track.selected) {
                for (int i = 0; i < list.size(); i++) {
                    if (byTrackId ? list.get(i).trackId == track.trackId : list.get(i) == track) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
