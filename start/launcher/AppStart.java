package launcher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.StarVictory.utils.HttpConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import backend.PlatformServer;

/**
 * The program's start on this machine, where Robolectric is the Android host. It does the host's
 * part only: brings up the backend replacement from stubs/, launches the app's launcher activity
 * with the app's own Application, runs the main looper, opens each activity and service the app
 * starts, prints each, and stops by itself after a fixed time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final long RUN_MILLIS = 8000;

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start(URI.create(HttpConstant.BASE_URL).getPort(), System.out);
        try {
            Application app = RuntimeEnvironment.getApplication();
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            long end = System.currentTimeMillis() + RUN_MILLIS;
            while (System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                Intent intent;
                while ((intent = shadowOf(app).getNextStartedService()) != null) {
                    Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
                    System.out.println("started service " + intent.getComponent().getShortClassName());
                }
                while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                    open(intent);
                }
                Thread.sleep(50);
            }
        } finally {
            server.stop();
        }
    }

    private static void open(Intent intent) throws ClassNotFoundException {
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), intent).setup();
        System.out.println("opened activity " + intent.getComponent().getShortClassName());
    }
}
