package androidx.base.player;

import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.IjkmPlayer;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import java.util.Collections;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The player settings of the channel playing: decoder (play type 0 系统, 1 IJK 硬解, 2 IJK 软解, 3 EXO, 4 阿里),
 * picture scale and render type. The decoder is one for all channels ("play_type"), or, with 解码记忆
 * ("pl_memory_set_select") on, remembered per channel url ("pl_" + url).
 */
public class PlayerConfig {
    /** "pl": the play type in effect for the channel playing (set by apply and setPlayType). */
    public JSONObject config = new JSONObject();

    public int getScale() {
        return Hawk.get("play_scale", 0);
    }

    public void setScale(int scale, VideoView videoView) {
        Hawk.put("play_scale", scale);
        videoView.setScreenScaleType(scale);
    }

    /** Stores the decoder (for the channel at url when 解码记忆 is on) and sets its player for the next start. */
    public void setPlayType(int item, VideoView videoView, String url) {
        if (Hawk.get("pl_memory_set_select", false)) {
            Hawk.put("pl_" + url, item);
        } else {
            Hawk.put("play_type", item);
        }
        config = configOf(item);
        videoView.setPlayerFactory(playerFactory(item));
    }

    /** Sets the decoder, scale and render type of the channel at url; called before its url is set. */
    public void apply(VideoView videoView, String url) {
        int playType = Hawk.get("play_type", 1);
        if (Hawk.get("pl_memory_set_select", false)) {
            playType = Hawk.get("pl_" + url, playType);
        }
        config = configOf(playType);
        videoView.setPlayerFactory(playerFactory(playType));
        videoView.setScreenScaleType(getScale());
        videoView.setRenderType(Hawk.get("play_render", 0));
    }

    private static JSONObject configOf(int playType) {
        return new JSONObject(Collections.singletonMap("pl", playType));
    }

    private static PlayerFactory playerFactory(int playType) {
        switch (playType) {
            case 1:
                return new IjkmPlayer.Factory(true);
            case 2:
                return new IjkmPlayer.Factory(false);
            case 3:
                return new EXOmPlayer.Factory();
            default:
                // 0 系统 and 4 阿里 play with the system player.
                return new AndroidMediaPlayerFactory();
        }
    }
}
