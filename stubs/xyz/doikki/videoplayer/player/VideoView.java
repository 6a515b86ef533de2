// Stand-in for VideoView of the DKVideoPlayer library (xyz.doikki.videoplayer). The published dkplayer-java 3.3.7 lacks
// getMediaPlayer(), getTrackData() and selectExtraTrack(int, int) that the app calls, and its IJK module is not
// served, so the view is written here from the app's calls. It decodes and draws nothing, but keeps the real state:
// the url and headers, whether the source answers, playing or paused, the position, the player, scale and render type.
package xyz.doikki.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.bean.TrackInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_16_9 = 1;
    public static final int SCREEN_SCALE_4_3 = 2;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    /** Told every change of the play state, on the main thread. */
    public interface OnStateChangeListener {
        void onPlayStateChanged(int playState);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> stateListeners = new ArrayList<>();
    private PlayerFactory playerFactory = new AndroidMediaPlayerFactory();
    /** The player of the source opened last; null before start() and after release(). */
    private AbstractPlayer mediaPlayer;
    private String url;
    private Map<String, String> headers = new HashMap<>();
    private int playState = STATE_IDLE;
    private int screenScaleType = SCREEN_SCALE_DEFAULT;
    /** 0 TextureView, 1 SurfaceView. */
    private int renderType;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the source start() plays; headers (e.g. User-Agent) go with its request, null for none. */
    public void setUrl(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Plays the url set. A paused (or just prepared) source resumes; one already preparing or playing goes on.
     * Otherwise a new player from the factory opens the url off the main thread: PREPARING, then PREPARED and PLAYING
     * when it answers, STATE_ERROR when it does not.
     */
    public void start() {
        if (url == null) {
            return;
        }
        if (mediaPlayer != null && url.equals(mediaPlayer.url) && headers.equals(mediaPlayer.headers)) {
            if (playState == STATE_PREPARING || playState == STATE_PLAYING) {
                return;
            }
            if (playState == STATE_PREPARED || playState == STATE_PAUSED) {
                resume();
                return;
            }
        }
        open();
    }

    private void open() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        final AbstractPlayer player = playerFactory.createPlayer(getContext());
        player.url = url;
        player.headers = headers;
        mediaPlayer = player;
        setPlayState(STATE_PREPARING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = player.open();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Released or replaced by another source while it was opening.
                        if (player != mediaPlayer) {
                            return;
                        }
                        if (body == null) {
                            setPlayState(STATE_ERROR);
                            return;
                        }
                        player.trackInfo = player.readTracks(body);
                        setPlayState(STATE_PREPARED);
                        resume();
                    }
                });
            }
        }, "VideoView-open").start();
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (playState == STATE_PREPARED || playState == STATE_PAUSED) {
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Stops playing and drops the player; start() opens the url again. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(long ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ms);
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        stateListeners.add(listener);
    }

    private void setPlayState(int state) {
        playState = state;
        for (OnStateChangeListener listener : stateListeners) {
            listener.onPlayStateChanged(state);
        }
    }

    /** Takes effect at the next source opened (after release() for the same url). */
    public void setPlayerFactory(PlayerFactory playerFactory) {
        this.playerFactory = playerFactory;
    }

    public AbstractPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
    }

    public int getScreenScaleType() {
        return screenScaleType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getRenderType() {
        return renderType;
    }

    /**
     * The tracks of the stream, or null while it opens, when it has none, or when the player reports none. Each call
     * reports them afresh, as a player does: changing what it returns changes nothing in the player.
     */
    public TrackInfo getTrackData() {
        if (mediaPlayer == null || mediaPlayer.trackInfo.getTrackList().isEmpty()) {
            return null;
        }
        TrackInfo report = new TrackInfo();
        for (TrackInfoBean track : mediaPlayer.trackInfo.getTrackList()) {
            TrackInfoBean copy = new TrackInfoBean();
            copy.name = track.name;
            copy.type = track.type;
            copy.index = track.index;
            copy.trackId = track.trackId;
            copy.selected = track.selected;
            (track.type == 0 ? report.getVideo() : track.type == 1 ? report.getAudio() : report.getSubtitle()).add(copy);
        }
        return report;
    }

    /** Plays track index (TrackInfoBean.index) of type 0 video, 1 audio or 2 subtitle. */
    public void selectExtraTrack(int type, int index) {
        if (mediaPlayer != null) {
            mediaPlayer.selectExtraTrack(type, index);
        }
    }
}
