package nortenia.remotemouse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;

/**
 * The app's start: runs RemoteMouse in Robolectric, Android's host here, as Android would. It
 * launches RemoteMouseActivity with the real manifest and resources on a phone with an orientation
 * sensor, creates and starts RemoteMouseService from the intent that the activity asks to start,
 * and destroys it when the activity stops it. Given -Dserver=ADDRESS it types the address into the
 * server field and taps CONNECT. It then runs the main looper in step with real time for
 * -Dseconds (10 by default), printing the status label and the connect button's text whenever
 * they change, and at the end chooses Exit from the options menu. A step is at most one 100 ms
 * tick: after a call that blocked the main thread, a device runs the next tick, not all it missed.
 *
 * mvn -q test -Dtest=RemoteMouseLauncher -Dserver=127.0.0.1 -Dseconds=20
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteMouseLauncher {
    RemoteMouseActivity activity;
    ActivityController<RemoteMouseActivity> screen;
    private ServiceController<RemoteMouseService> service;

    @Test
    public void run() throws InterruptedException {
        launch();
        String server = System.getProperty("server", "");
        if (!server.isEmpty()) {
            connectTo(server);
        }
        String shown = "";
        long last = System.currentTimeMillis();
        long end = last + 1000 * Long.getLong("seconds", 10);
        while (last < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            advance(Math.min(now - last, 100));
            last = now;
            String showing = text(R.id.textViewConnectionStatus) + " | " + text(R.id.buttonConnect);
            if (!showing.equals(shown)) {
                System.out.println(shown = showing);
            }
        }
        exit();
    }

    /** Launches the activity and starts the service that it asks for. */
    RemoteMouseActivity launch() {
        if (sensors().getDefaultSensor(Sensor.TYPE_ORIENTATION) == null) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        }
        screen = Robolectric.buildActivity(RemoteMouseActivity.class).setup();
        activity = screen.get();
        advance(0);
        return activity;
    }

    /** Runs the main looper for the given time, then does Android's part with the service. */
    void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent started = application.getNextStartedService();
        if (started != null) {
            if (service == null) {
                service = Robolectric.buildService(RemoteMouseService.class, started).create();
            }
            service.startCommand(0, 1);
        }
        if (application.getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
    }

    SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    void connectTo(String address) {
        ((EditText) activity.findViewById(R.id.editTextServerIP)).setText(address);
        activity.findViewById(R.id.buttonConnect).performClick();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void exit() {
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.exit_app, 0);
        advance(0);
    }
}
