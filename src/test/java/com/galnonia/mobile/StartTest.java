/*
 * Starts the app once, checks the channel names it registered and their order, then shows that a
 * known clipboard method answers and an unknown one answers notImplemented.
 */
package com.galnonia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startRegistersEveryChannelAndAnswersThroughIt() throws Exception {
        AppHost app = AppHost.start();
        // The expected string fixes both the set of channels and the order the map yields them in.
        assertEquals("[galnonia/web_session, galnonia/travel, galnonia/clipboard, galnonia/outlook, "
                + "galnonia/screen_share, galnonia/lecture_recording, galnonia/device_key]",
                app.activity.channels.keySet().toString());
        sa.o_2 read = app.call("galnonia/clipboard", "read", null);
        assertEquals("success", read.outcome);
        // An empty clipboard reads as success with a null result.
        assertNull(read.result);
        assertEquals("notImplemented", app.call("galnonia/clipboard", "paste", null).outcome);
    }
}
