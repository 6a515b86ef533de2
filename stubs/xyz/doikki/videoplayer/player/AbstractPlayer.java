// Stand-in for AbstractPlayer of the DKVideoPlayer library (xyz.doikki.videoplayer). VideoView of the published
// dkplayer-java 3.3.7 lacks the track calls the app makes, so the player is written here from the app's calls. It
// decodes nothing: it opens the source to see that it answers, reads the tracks of an HLS master playlist, and keeps a
// play position that runs with the clock.
package xyz.doikki.videoplayer.player;

import android.net.Uri;
import android.os.SystemClock;

import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.bean.TrackInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player behind a VideoView. The subclasses differ in the tracks they report and in how they switch tracks.
 */
public abstract class AbstractPlayer {

    /** A master playlist is small; a live stream never ends, so no more than this is read of a source. */
    private static final int PLAYLIST_LIMIT = 64 * 1024;

    String url;
    Map<String, String> headers;
    /** Tracks of the stream being played; empty until the stream is open. */
    protected TrackInfo trackInfo = new TrackInfo();
    private boolean playing;
    /** Position (ms) at the last pause or seek. */
    private long position;
    /** SystemClock.elapsedRealtime() at the last start or seek; the position runs on from it while playing. */
    private long runningSince;

    /**
     * Opens the source off the main thread: an http(s) url is fetched (GET with the headers), a file path or file://
     * url must exist. Returns the start of the body (for the tracks), or null when the source does not answer.
     */
    String open() {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                try {
                    int code = connection.getResponseCode();
                    if (code < 200 || code > 299) {
                        return null;
                    }
                    return readStart(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
            }
            File file = new File(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
            return file.isFile() ? readStart(new FileInputStream(file)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String readStart(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (out.size() < PLAYLIST_LIMIT && (n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Tracks of an HLS master playlist: each #EXT-X-STREAM-INF is a video track, each #EXT-X-MEDIA of TYPE=AUDIO or
     * TYPE=SUBTITLES an audio or subtitle track. The first video track plays, and the DEFAULT=YES audio (else the
     * first) and subtitle (else none). Any other body has no tracks.
     */
    TrackInfo readTracks(String playlist) {
        TrackInfo tracks = new TrackInfo();
        if (!playlist.trim().startsWith("#EXTM3U")) {
            return tracks;
        }
        for (String line : playlist.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> attributes = attributes(line.substring("#EXT-X-STREAM-INF:".length()));
                addTrack(tracks.getVideo(), 0, videoName(attributes, tracks.getVideo().size()), tracks.getVideo().isEmpty());
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> attributes = attributes(line.substring("#EXT-X-MEDIA:".length()));
                boolean isDefault = "YES".equals(attributes.get("DEFAULT"));
                if ("AUDIO".equals(attributes.get("TYPE"))) {
                    addTrack(tracks.getAudio(), 1, mediaName(attributes, "音频", tracks.getAudio().size()),
                            isDefault && selectedIn(tracks.getAudio()) == -1);
                } else if ("SUBTITLES".equals(attributes.get("TYPE"))) {
                    addTrack(tracks.getSubtitle(), 2, mediaName(attributes, "字幕", tracks.getSubtitle().size()),
                            isDefault && selectedIn(tracks.getSubtitle()) == -1);
                }
            }
        }
        if (!tracks.getAudio().isEmpty() && selectedIn(tracks.getAudio()) == -1) {
            tracks.getAudio().get(0).selected = true;
        }
        List<TrackInfoBean> all = tracks.getTrackList();
        for (int i = 0; i < all.size(); i++) {
            all.get(i).trackId = i;
        }
        return tracks;
    }

    private static void addTrack(List<TrackInfoBean> list, int type, String name, boolean selected) {
        TrackInfoBean track = new TrackInfoBean();
        track.type = type;
        track.index = list.size();
        track.name = name;
        track.selected = selected;
        list.add(track);
    }

    private static String videoName(Map<String, String> attributes, int index) {
        String resolution = attributes.get("RESOLUTION");
        String bandwidth = attributes.get("BANDWIDTH");
        String name = resolution == null ? "" : resolution;
        if (bandwidth != null && bandwidth.matches("\\d+")) {
            name = (name + " " + Long.parseLong(bandwidth) / 1000 + " kbps").trim();
        }
        return name.isEmpty() ? "视频" + (index + 1) : name;
    }

    private static String mediaName(Map<String, String> attributes, String kind, int index) {
        String name = attributes.get("NAME");
        String language = attributes.get("LANGUAGE");
        if (name == null) {
            return language == null ? kind + (index + 1) : language;
        }
        return language == null ? name : name + " (" + language + ")";
    }

    /** Splits an attribute list (KEY=VALUE,KEY="quoted, value",...). */
    private static Map<String, String> attributes(String list) {
        Map<String, String> attributes = new HashMap<>();
        int start = 0;
        while (start < list.length()) {
            int equals = list.indexOf('=', start);
            if (equals < 0) {
                break;
            }
            String key = list.substring(start, equals).trim();
            String value;
            int comma;
            if (equals + 1 < list.length() && list.charAt(equals + 1) == '"') {
                int quote = list.indexOf('"', equals + 2);
                if (quote < 0) {
                    quote = list.length();
                }
                value = list.substring(equals + 2, quote);
                comma = list.indexOf(',', quote);
            } else {
                comma = list.indexOf(',', equals);
                value = list.substring(equals + 1, comma < 0 ? list.length() : comma).trim();
            }
            attributes.put(key, value);
            if (comma < 0) {
                break;
            }
            start = comma + 1;
        }
        return attributes;
    }

    private static int selectedIn(List<TrackInfoBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    void start() {
        if (!playing) {
            runningSince = SystemClock.elapsedRealtime();
            playing = true;
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }

    boolean isPlaying() {
        return playing;
    }

    public void seekTo(long ms) {
        position = Math.max(0, ms);
        runningSince = SystemClock.elapsedRealtime();
    }

    public long getCurrentPosition() {
        return playing ? position + SystemClock.elapsedRealtime() - runningSince : position;
    }

    /** Stops playing for good; VideoView drops the player afterwards. */
    void release() {
        playing = false;
        position = 0;
    }

    /** Plays track index of its type (0 video, 1 audio, 2 subtitle) instead of the one of that type playing now. */
    void selectExtraTrack(int type, int index) {
        List<TrackInfoBean> list = type == 0 ? trackInfo.getVideo() : type == 1 ? trackInfo.getAudio() : trackInfo.getSubtitle();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).selected = i == index;
        }
    }

    /**
     * Switches to track (enable) or turns it off. With reopen the stream is opened again on the new track and plays
     * from its start; otherwise it switches in place and keeps the position.
     */
    protected void switchTrack(TrackInfoBean track, boolean enable, boolean reopen) {
        if (enable) {
            selectExtraTrack(track.type, track.index);
        } else {
            track.selected = false;
        }
        if (reopen) {
            position = 0;
            runningSince = SystemClock.elapsedRealtime();
            playing = true;
        }
    }
}
