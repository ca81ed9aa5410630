/*
 * The example: runs the stand-in host app under Robolectric against the stand-in update server, which
 * serves the stand-in plug-in, and prints what the SDK reports (lines [host]) and logs.
 * mvn -q test -Dtest=HostAppRunner -Dpid=... -Duid=...
 */
package stub;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HostAppRunner {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        UpdateServer server = new UpdateServer();
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                    .putExtra(HostActivity.EXTRA_PUBLISH_ID, System.getProperty("pid", "publisher-1"))
                    .putExtra(HostActivity.EXTRA_USER_ID, System.getProperty("uid", "player-1"));
            HostActivity host = Robolectric.buildActivity(HostActivity.class, start).setup().get();
            // the plug-in is loaded once it starts IndependentService
            AndroidSystem.startNextService();
            host.onWatchVideo();
            AndroidSystem.startNextActivity();
        } finally {
            server.stop();
        }
    }
}
