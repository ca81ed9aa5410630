/*
 * Stand-in for Android's part around the SDK under Robolectric (no device here): it runs the main looper
 * while the SDK works in the background, and creates the activity or service that was last started,
 * from its intent, as the system would.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public final class AndroidSystem {

    private AndroidSystem() {
    }

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the SDK");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Service startNextService() throws ClassNotFoundException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> application.peekNextStartedService() != null);
        Intent intent = application.getNextStartedService();
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // Android would create the service and deliver each start itself, with rising start ids;
        // here only the one queued intent is started, once, with flags 0 and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    public static Activity startNextActivity() throws ClassNotFoundException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> application.peekNextStartedActivity() != null);
        Intent intent = application.getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
