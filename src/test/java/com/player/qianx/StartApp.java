/*
 * Turns a list file or url into a running player and reports what the channel popup shows. A local
 * file is served through Harness as /list.txt, while an http or https url is used directly. The
 * text marks the selected group and the playing channel with " > " and says whether the stream is
 * playing. The image is drawn from the decor view and then the popup's root view onto one bitmap.
 */
package com.player.qianx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import androidx.base.livedialog.ChannelGroupPopup;

import xyz.doikki.videoplayer.player.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The start command (README): mvn -q test -Dtest=StartApp -Dlist=FILE_OR_URL [-Depg=TEMPLATE].
 * Runs the launcher with the list, plays the first channel, opens the channel popup, prints the
 * screen and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Without -Dlist the bundled sample list is used.
        String list = System.getProperty("list", "src/test/resources/sample.txt");
        String url = list;
        // Only http and https are passed through; anything else is read as a local file in UTF-8.
        if (!list.startsWith("http://") && !list.startsWith("https://")) {
            url = Harness.serve() + "/list.txt";
            Harness.files.put("/list.txt", new String(Files.readAllBytes(new File(list).toPath()), StandardCharsets.UTF_8));
        }
        String epg = System.getProperty("epg");
        if (epg != null) {
            ArrayList<String> epgList = new ArrayList<>();
            epgList.add(epg);
            // A given EPG template replaces the saved EPG list with that one entry.
            Hawk.put("epg_list", epgList);
        }
        LivePlayActivity activity = Harness.start(url);
        // The wait is for a current channel rather than for playback, so a url that does not
        // answer still gives a report, which says so.
        Harness.waitFor(() -> LivePlayActivity.appState.currentChannel != null);
        // CENTER opens the channel popup that the report and the image show.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Harness.waitFor(() -> LivePlayActivity.channelGroupPopup.popupWindow != null && LivePlayActivity.channelGroupPopup.popupWindow.isShowing());
        Harness.idleFor(500);

        StringBuilder screen = new StringBuilder("Groups:\n");
        for (int g = 0; g < activity.liveChannelGroupList.size(); g++) {
            LiveChannelGroup group = activity.liveChannelGroupList.get(g);
            // getChannels and isGroupLocked are read for the same selected group as the popup, so
            // the text matches what is drawn.
            screen.append(g == ChannelGroupPopup.selectedGroup ? " > " : "   ").append(group.getGroupName())
                    .append(activity.channelGroupPopup.isGroupLocked(g) ? " (locked)" : "").append('\n');
        }
        screen.append("Channels of ").append(activity.liveChannelGroupList.get(ChannelGroupPopup.selectedGroup).getGroupName()).append(":\n");
        for (LiveChannelItem channel : activity.channelGroupPopup.getChannels(ChannelGroupPopup.selectedGroup)) {
            screen.append(channel == LivePlayActivity.appState.currentChannel ? " > " : "   ")
                    .append(channel.getChannelNum()).append(' ').append(channel.getChannelName())
                    .append(' ').append(channel.getChannelSourceNames()).append('\n');
        }
        screen.append("Playing: ").append(LivePlayActivity.appState.currentChannel.getChannelName())
                .append(" (").append(LivePlayActivity.playType).append(") ").append(activity.videoView.getUrl())
                .append(activity.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING ? " - playing" : " - the url does not answer")
                .append('\n');
        System.out.print(screen);

        View decor = activity.getWindow().getDecorView();
        View popup = LivePlayActivity.channelGroupPopup.popupView.getRootView();
        // The bitmap takes the decor's size. Drawing the popup after the decor paints it over the
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        popup.draw(canvas);
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
