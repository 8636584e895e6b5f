/*
 * Checks the upload speed test against a stub speed-test server that is started fresh before each
 * test and stopped after it. The helper starts the task and drains queued work until the task
 * stops running, for at most fifty rounds, then returns the stored bandwidth value. The test
 * expects the reachable server to win over a dead one, and a stored result to be reused until it
 * is more than ten minutes old.
 */
package tv.velvatra.lib.SpeedTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stubs.SpeedTestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** L15: the upload speed test against the streaming servers' speed-test endpoints. */
@RunWith(RobolectricTestRunner.class)
public class UploadSpeedTestTaskTest {

    private String live;

    @Before
    public void world() throws IOException {
        TestWorld.reset(TestWorld.SEED);
        System.setProperty(SpeedTestServer.PORT_PROPERTY, "0");
        live = SpeedTestServer.start();
    }

    @After
    public void stop() {
        SpeedTestServer.stop();
        // System properties are JVM-wide, so the port setting is cleared to keep it from reaching
        // other tests.
        System.clearProperty(SpeedTestServer.PORT_PROPERTY);
    }

    private static double testIfNeeded(String bandwidth) {
        UploadSpeedTestTask.startUploadTestIfNeeded(TestWorld.app());
        TestWorld.settle();
        // The bound of fifty rounds keeps a task that never leaves RUNNING from hanging the test;
        // the read after the loop returns whatever value was last written.
        for (int i = 0; i < 50 && UploadSpeedTestTask.GetStatus() == UploadSpeedTestTask.STATUS.RUNNING; i++) {
            TestWorld.settle();
        }
        return ((Number) TestWorld.read(bandwidth + "/value")).doubleValue();
    }

    @Test
    public void liveServerIsKeptWithItsBandwidthAndNotRetestedWithinTenMinutes() throws IOException {
        String bandwidth = "reporters/" + FirebaseUtil.getInstance(TestWorld.host()).GetCurrentReporterUid() + "/bandwidthSpeed";
        Map<String, Object> dead = new HashMap<>();
        // The socket is closed as soon as its port is read, so the dead entry points at a local
        // port with no listener.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            dead.put("speedTestServer", "http://127.0.0.1:" + closed.getLocalPort() + "/speedtest");
        }
        TestWorld.db().child("streamingServers/dead").setValue(dead);
        TestWorld.db().child("streamingServers/local/speedTestServer").setValue(live);

        assertTrue(testIfNeeded(bandwidth) > 0);
        assertEquals(live, UploadSpeedTestTask.getCurrentServer().getSpeedTestServer());

        // Only the value changes, so the timestamp still looks fresh, and -1 surviving the next
        // call shows that no new test ran.
        TestWorld.db().child(bandwidth + "/value").setValue(-1);
        assertEquals(-1, testIfNeeded(bandwidth), 0);
        // 11 * 60 * 1000 = 660000 ms back is past the ten-minute window, so a new test must run
        // and store a positive value.
        TestWorld.db().child(bandwidth + "/timestamp").setValue(System.currentTimeMillis() - 11 * 60 * 1000);
        assertTrue(testIfNeeded(bandwidth) > 0);
    }
}
