/*
 * Robolectric tests of SetupActivity and VideoActivity against a local API server process started
 * from stubs/server/ApiServer.java with sample data. Before each screen is built, the
 * pdqute.server property points the app's API at that server. Analytics posts are then checked by
 * reading the server's log file. One server is shared by the whole class, a test may start more,
 * and every process is destroyed after all tests.
 */
package com.ralmerel.pdqute;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralmerel.pdqute.models.Video;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Runs the screens against the API stand-in of stubs/server, started here. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    /**
     * Every started server process, destroyed in stopServers.
     */
    private static final List<Process> sServers = new ArrayList<>();
    /**
     * Receives the shared server's standard output and error, which the tests search for analytics
     * lines.
     */
    private static final File sLog = new File("target/api.log");
    /**
     * Base URL of the shared server, with no trailing slash, as the replaceFirst in PDQuteApi
     * expects.
     */
    private static String sServer;

    private static String startServer(String key, File log) throws Exception {
        int port;
        // Port 0 asks the system for a free port, and the socket is closed so the server can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the single source file with the current JVM's java launcher, passing the port, the
        // API key and the sample directory.
        sServers.add(new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ApiServer.java",
                "" + port, key, "stubs/server/sample").redirectErrorStream(true).redirectOutput(log).start());
        // Polls the log for "listening" every 100 ms, up to 200 times (about 20 s). If the word
        // never appears, the URL is returned anyway.
        for (int i = 0; i < 200 && !Files.readString(log.toPath()).contains("listening"); i++) {
            Thread.sleep(100);
        }
        return "http://127.0.0.1:" + port;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // This key is passed to the shared server.
        sServer = startServer("YOUR_API_KEY", sLog);
    }

    @AfterClass
    public static void stopServers() {
        sServers.forEach(Process::destroy);
    }

    private static ActivityController<SetupActivity> start(String server) throws Exception {
        // Set before the activity is built, and replaced by each call.
        System.setProperty("pdqute.server", server);
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        // Gives the background fetch and its main-thread updates 1.5 s to finish.
        Launch.settle(1500);
        return controller;
    }

    private static String warning() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listsTheServersVideosAndOpensATappedOne() throws Exception {
        // Colour ints go into the TEXT column as text, which getValInt parses back.
        PDQuteAppCommon.getApplication(RuntimeEnvironment.getApplication()).getDb().execSQL(
                "INSERT INTO config VALUES ('primary_color', ?), ('secondary_color', ?)", new Object[]{Color.BLUE, Color.WHITE});
        SetupActivity activity = start(sServer).get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The sample data gives three rows.
        assertEquals(3, list.getCount());
        View row = list.getChildAt(1);
        TextView name = (TextView) row.findViewById(R.id.name);
        assertEquals("Taking a payment", name.getText().toString());
        // The test expects the secondary colour on row names and the primary colour as the row
        // background.
        assertEquals(Color.WHITE, name.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) row.getBackground()).getColor());
        assertNotNull(((ImageView) row.findViewById(R.id.img)).getDrawable());
        // The screen's analytics post must have reached the shared server's log.
        assertTrue(Files.readString(sLog.toPath()).contains("analytics: screen=SetupActivity"));

        shadowOf(list).performItemClick(1);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The link is passed as the sample data gives it, not rewritten to the test server's
        // address.
        assertEquals("http://127.0.0.1:8089/videos/payments.mp4", video.getStringExtra("video_url"));
        // The id is passed as a String extra, "2".
        assertEquals("2", video.getStringExtra("video_id"));
        assertFalse(video.getBooleanExtra("download", true));

        shadowOf(list).performItemClick(2);
        // The third sample row's link is rejected with a warning instead of opening a screen.
        assertEquals("Video link is invalid.", warning());
    }

    @Test
    public void failedRequestWarnsAndStatusFalseKeepsTheRows() throws Exception {
        // Nothing is expected to answer on port 1, so the request fails in PDQuteApi.post with its
        // "Could not reach the server" message.
        start("http://127.0.0.1:1");
        // Using warning() as the assertion message shows the actual text if the check fails.
        assertTrue(warning(), warning().startsWith("Could not reach the server"));

        // A second server started with a different key, logging to its own file.
        ActivityController<SetupActivity> controller = start(startServer("ANOTHER_KEY", new File("target/api2.log")));
        ListView list = (ListView) controller.get().findViewById(R.id.list);
        ((ArrayAdapter) list.getAdapter()).add(new Video());
        controller.pause().resume();
        Launch.settle(1500);
        // After the resume and its refetch, the test expects the added row to remain and no rows
        // to be added.
        assertEquals(1, list.getCount());
    }

    @Test
    public void videoActivityStreamsTheLinkAndReportsTheVideo() throws Exception {
        // Points this VideoActivity's analytics post at the shared server.
        System.setProperty("pdqute.server", sServer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("video_url", "http://127.0.0.1:8089/videos/welcome.mp4").putExtra("video_id", "7");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video));
        assertEquals("http://127.0.0.1:8089/videos/welcome.mp4", video.getVideoURIString());
        // start() must already have been called during onCreate.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The analytics post runs on its own thread, so the log is read only after waiting.
        Launch.settle(500);
        assertTrue(Files.readString(sLog.toPath()).contains("analytics: screen=VideoActivity value=7"));
    }
}
