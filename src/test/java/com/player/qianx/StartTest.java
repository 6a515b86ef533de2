/*
 * Serves a one-channel list and checks that starting through Harness gives a player with its video
 * view, which then plays that channel's url.
 */
package com.player.qianx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The launcher opens the player, which plays the first channel of the saved list in its VideoView. */
    @Test
    public void launcherStartsThePlayer() throws Exception {
        String base = Harness.serve();
        Harness.files.put("/list.txt", "新闻,#genre#\n一台," + base + "/one\n");
        Harness.files.put("/one", "stream");
        LivePlayActivity activity = Harness.start(base + "/list.txt");
        // The video view is in the layout before playback has started.
        assertNotNull(activity.findViewById(com.player.qianx.R.id.mVideoView));
        Harness.waitFor(() -> activity.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(base + "/one", activity.videoView.getUrl());
    }
}
