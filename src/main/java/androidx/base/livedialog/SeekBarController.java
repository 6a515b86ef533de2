/*
 * Shows a popup with a seek bar at the bottom of the live player and turns D-pad keys into seeks
 * in one of three modes. Playback mode applies when EpgInfoAdapter.isPlayback is set. Time-shift
 * mode applies when the channel supports it and the Hawk key "Time_shift_on" is true (the
 * default). Otherwise the stream is plain live. The constructor inflates the views and wires the
 * listeners once. showForChannel must run before any key arrives, because onKey reads the channel
 * it stores. A left or right key-down moves a pending position. The matching key-up commits it,
 * either by replaying a rebuilt URL or by seeking the VideoView. The controller shares static
 * position state with ChannelGroupPopup.
 */
package androidx.base.livedialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;

import androidx.base.live.EpgInfoAdapter;
import androidx.base.player.PlayTimeUtils;
import androidx.base.utils.ErrorReporter;

import java.util.Calendar;

public class SeekBarController implements OnSeekChangeListener, View.OnKeyListener, View.OnClickListener {

    public LinearLayout seekBarLayout;
    public TextView currentTime;
    public IndicatorSeekBar seekBar;
    public TextView totalTime;
    public LinearLayout backTimeLayout;//回看布局
    public TextView channelName;
    public TextView channelNumber;
    /**
     * These two views are static, so every new controller overwrites them with its own views. Code
     * elsewhere that reaches them sees the most recently built popup.
     */
    public static TextView programTime, programName;
    /**
     * Both strings are shown only in playback mode, where showForChannel copies them into
     * programTime and programName.
     */
    public static String programTimeText = "";
    public static String playMode = "";//播放模式
    public ImageView playPauseButton;
    /**
     * Holds the pending seek target in the bar's units. In playback and time-shift modes it is
     * milliseconds after ChannelGroupPopup.startTime. In live mode it is seconds into the stream.
     */
    public long seekPosition;
    public LivePlayActivity activity;
    public LiveChannelItem channel;
    public int keyCode;
    public PopupWindow popupWindow;
    /**
     * Set when a left or right key goes down and cleared on release, so a key-up commits a seek
     * only after a handled key-down.
     */
    public static boolean seeking;
    /**
     * The step is in seconds. It starts at 10, grows by 2 with each key-down while a key is held,
     * and returns to 10 on release.
     */
    public static long seekStep = 10;


    public SeekBarController(LivePlayActivity activity) {
        this.activity = activity;

        View controlView = LayoutInflater.from(activity).inflate(R.layout.dialog_seek_bar, null, false);
        seekBarLayout = controlView.findViewById(R.id.ll_seekbar);
        currentTime = controlView.findViewById(R.id.curr_time);
        seekBar = controlView.findViewById(R.id.seekBar);
        totalTime = controlView.findViewById(R.id.total_time);

        backTimeLayout = controlView.findViewById(R.id.seekBackTimeLayout);
        channelName = controlView.findViewById(R.id.seekbar_channel_name);
        channelNumber = controlView.findViewById(R.id.seekbar_channel_number);
        programTime = controlView.findViewById(R.id.seekBarProgram_time);
        programName = controlView.findViewById(R.id.seekBarProgram_name);
        playPauseButton = controlView.findViewById(R.id.seekBar_play_pause);

        if (popupWindow == null) {
            // 使用自定义的布局给PopupWindow
            popupWindow = new PopupWindow(this.activity);
            popupWindow.setContentView(controlView);
        }

        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The transparent drawable lets the inflated layout's own background show through.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 容器监听点击
        seekBarLayout.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekChangeListener(this);
        seekBar.setOnKeyListener(this);
    }

    public void showForChannel(LiveChannelItem channel){
        this.channel = channel;

        // The popup must take focus so that D-pad events reach the seek bar's key listener.
        popupWindow.setFocusable(true);
        // 是否使用外部点击
        popupWindow.setOutsideTouchable(true);
        // 是否允许在Windows之外
        popupWindow.setClippingEnabled(false);
        popupWindow.update();
        // 设置动画
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        popupWindow.showAtLocation(activity.videoView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Focus goes to the bar so that arrow and Enter keys land in onKey.
        seekBar.requestFocus();

        channelName.setText(this.channel.getChannelName());
        channelNumber.setText(String.valueOf(this.channel.getChannelNum()));
        // In playback mode the range is left as earlier code set it; only the program text and the
        // playback panel are shown.
        if (EpgInfoAdapter.isPlayback) {
            programTime.setText(programTimeText);
            programName.setText(playMode);
            programName.setTextColor(activity.getTextColor());
            backTimeLayout.setVisibility(View.VISIBLE);
        } else {
            if (this.channel.getCanShiYi()) {
                programName.setTextColor(activity.getTextColor());
                backTimeLayout.setVisibility(View.VISIBLE);
                // Time shift starts from live: the bar spans today up to now and stands at now.
                if (!"时移".equals(LivePlayActivity.playType) && Hawk.get("Time_shift_on", true)) {
                    // The range is reset only when the current play type is not already time
                    // shift, so a user who has already time-shifted keeps the position set by
                    // earlier seeks. For example, at 14:30 startTime is midnight and lastTime is
                    // 52,200,000 ms, so the bar spans 0 to 52,200,000 and stands at its end.
                    Calendar today = Calendar.getInstance();
                    today.set(Calendar.HOUR_OF_DAY, 0);
                    today.set(Calendar.MINUTE, 0);
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    ChannelGroupPopup.startTime = today.getTimeInMillis();
                    ChannelGroupPopup.lastTime = System.currentTimeMillis() - ChannelGroupPopup.startTime;
                    seekBar.setMin(0.0F);
                    seekBar.setMax(ChannelGroupPopup.lastTime);
                    seekBar.setProgress(ChannelGroupPopup.lastTime);
                }
            } else {
                backTimeLayout.setVisibility(View.GONE);
            }
        }
        // Live mode seeks in seconds from where the stream is, so the bar stands there, with room for a step ahead.
        if (!EpgInfoAdapter.isPlayback && !(this.channel.getCanShiYi() && Hawk.get("Time_shift_on", true))) {
            // For example, at a position of 125,400 ms, second is 125. The bar then spans 0 to 135
            // and stands at 125, so one right press can move up to one step ahead.
            long second = activity.videoView.getCurrentPosition() / 1000;
            seekBar.setMin(0.0F);
            seekBar.setMax(second + seekStep);
            seekBar.setProgress(second);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A click on the container closes the popup. The play/pause button toggles playback and
        // sets the icon for the next action: it shows the start icon while paused.
        if (viewId == R.id.ll_seekbar) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (viewId == R.id.seekBar_play_pause) {
            if (activity.videoView.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.icon_play_start);
                activity.videoView.pause();
            } else {
                playPauseButton.setImageResource(R.drawable.icon_play_pause);
                activity.videoView.start();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // mode is set only on a key-up that commits a seek.
        String mode;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:// 快退
                case KeyEvent.KEYCODE_DPAD_RIGHT:// 快进
                    seeking = true;
                    this.keyCode = keyCode;
                    // 本次按键使用递增前的步长
                    long step = seekStep;
                    // While a key is held, the repeated key-downs use steps of 10, 12, 14, …
                    // seconds, so a long press covers ground faster.
                    seekStep = 2 + seekStep;
                    long seekToPosition;
                    // The start point depends on mode: playback progress, the last time-shift
                    // position when time shift is enabled (default true), or the bar's own
                    // progress. The step is in seconds; playback and time-shift positions are
                    // milliseconds.
                    if (EpgInfoAdapter.isPlayback) {
                        seekToPosition = ChannelGroupPopup.progress;
                        // Playback and time-shift positions are milliseconds, so the step in
                        // seconds is multiplied by 1000 to match.
                        step *= 1000;
                    } else if (channel.getCanShiYi() && Hawk.get("Time_shift_on", true)) {
                        seekToPosition = ChannelGroupPopup.lastTime;
                        step *= 1000;
                    } else {
                        seekToPosition = seekBar.getProgress();
                    }
                    // The new position is clamped to the bar's range. For example, in live mode
                    // with a range of 0 to 135 and progress at 130, a right press with step 10
                    // gives 140, which is clamped to 135.
                    long maxProgress = (long) seekBar.getMax();
                    long minProgress = (long) seekBar.getMin();

                    if (this.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        seekPosition = seekToPosition + step;
                    } else {
                        seekPosition = seekToPosition - step;
                    }

                    seekPosition = Math.max(minProgress, Math.min(seekPosition, maxProgress));
                    //进度条填充数据
                    if (EpgInfoAdapter.isPlayback) {
                        // In playback and time-shift modes the position is an offset from
                        // ChannelGroupPopup.startTime, so it is added back before formatting.
                        if (currentTime != null) {
                            currentTime.setText(ErrorReporter.formatTime(seekPosition + ChannelGroupPopup.startTime));
                        }
                        // Storing the position back means the next key-down in the same mode
                        // starts from here and not from the old point.
                        ChannelGroupPopup.progress = seekPosition;
                    }  else if (channel.getCanShiYi() && Hawk.get("Time_shift_on", true)) {
                        if (currentTime != null) {
                            currentTime.setText(ErrorReporter.formatTime(seekPosition + ChannelGroupPopup.startTime));
                        }
                        // Time-shift positions are kept in ChannelGroupPopup.lastTime, which is
                        // the value the next key-down reads.
                        ChannelGroupPopup.lastTime = seekPosition;
                    } else {
                        if (currentTime != null) {
                            // Live positions are seconds and are converted to milliseconds for
                            // formatting. The int cast limits this to spans that fit in an int of
                            // milliseconds.
                            currentTime.setText(PlayTimeUtils.formatMillis((int) (seekPosition * 1000L)));
                        }
                    }
                    seekBar.setProgress(seekPosition);
                    break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Pausing cancels the pending hide and returns before the timer is reset, so
                    // the popup stays up while playback is paused. Resuming falls through and
                    // restarts the timer.
                    if (activity.videoView.isPlaying()) {
                        playPauseButton.setImageResource(R.drawable.icon_play_start);
                        activity.videoView.pause();
                        handler.removeCallbacks(hideRunnable);
                        return false;
                    } else {
                        playPauseButton.setImageResource(R.drawable.icon_play_pause);
                        activity.videoView.start();
                    }
                    break;

                default:
                    return false;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {//长按快进、快退，抬起的时候
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:// 快退
                case KeyEvent.KEYCODE_DPAD_RIGHT:// 快进
                    // A release with no matching handled press is passed on unhandled.
                    if (seeking) {
                        seekStep = 10;
                        seeking = false;
                        String url = channel.getUrl();
                        if (EpgInfoAdapter.isPlayback) {
                            // The absolute time is the offset plus startTime. The final flag tells
                            // buildSeekUrl whether this is a playback URL (true) or a time-shift
                            // URL (false).
                            url = ErrorReporter.buildSeekUrl(url, seekPosition + ChannelGroupPopup.startTime, true);
                            activity.playUrl(url);
                            mode = "回看";
                        } else if (channel.getCanShiYi() && Hawk.get("Time_shift_on", true)) {
                            url = ErrorReporter.buildSeekUrl(url, seekPosition + ChannelGroupPopup.startTime, false);
                            activity.playUrl(url);
                            mode = "时移";
                        } else {
                            // The live position is held in seconds, and seekTo takes milliseconds.
                            activity.videoView.seekTo(seekPosition * 1000);
                            seekBar.setProgress(seekPosition);
                            mode = "直播";
                        }
                        // showForChannel reads playType and skips resetting the time-shift range
                        // once the play type is "时移".
                        LivePlayActivity.playType = mode;
                    } else {
                        return false;
                    }
                    break;

                default:
                    return false;
            }
        } else {
            return false;
        }
        // Each handled key restarts the hide countdown. The method returns false, so the event is
        // not marked consumed and the seek bar's own key handling can still run.
        resetHideTimer();
        return false;
    }


    /**
     * A no-argument Handler posts to the Looper of the thread that builds the controller.
     */
    public final Handler handler = new Handler();
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing() ) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * 重置消失Runnable
     */
    public void resetHideTimer() {
        // Removing first leaves at most one pending hide, so the popup closes 10,000 ms after the
        // last handled key.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 10000);
    }


}
