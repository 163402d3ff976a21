/*
 * Drives the whole app through RemoteMouseLauncher against a PcServer running on its own thread,
 * which adds every line it logs to a shared list, so each test checks both the screen and what
 * reached the server. Waits are looper time passed to advance, while the server runs in real time
 * on its own thread.
 */
package nortenia.remotemouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import pcserver.PcServer;

/** The app as its launcher runs it, with a PC server of the test's own on 127.0.0.1:7077. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMouseActivityTest {
    private final RemoteMouseLauncher app = new RemoteMouseLauncher();
    /**
     * Written by the server thread and read by the test thread, hence a copy-on-write list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final PcServer server = new PcServer(received::add);
    private ServerSocket listener;

    /**
     * RemoteMouseService keeps its connection state, client and sensor and button values in static
     * fields, which a new activity or service does not reset, so clearing them gives each test the
     * same starting point.
     */
    @Before
    public void clearSharedState() {
        RemoteMouseService.connected = false;
        RemoteMouseService.server_ip = "";
        RemoteMouseService.client = null;
        Arrays.fill(RemoteMouseService.mValues, 0);
        Arrays.fill(RemoteMouseService.mbutton_values, 0);
    }

    @After
    public void stopServer() throws IOException {
        // Disconnecting ends the server's current connection, and closing the listener makes the
        // blocked accept in serve throw, so its loop sees a closed socket and the thread ends; it
        // also frees port 7077 for the next test.
        if (RemoteMouseService.client != null) {
            RemoteMouseService.client.disconnect();
        }
        if (listener != null) {
            listener.close();
        }
    }

    private void startServer() throws IOException {
        listener = new ServerSocket(7077, 50, InetAddress.getLoopbackAddress());
        // A local copy is captured so each server thread keeps serving the socket it was started
        // with, even after a later startServer call replaces the field.
        ServerSocket serving = listener;
        new Thread(() -> server.serve(serving)).start();
    }

    private void launchConnected() throws IOException {
        startServer();
        app.launch();
        app.connectTo("127.0.0.1");
        // 1.5 s of looper time is what these tests allow for the app to connect and show
        // CONNECTED.
        app.advance(1500);
    }

    private String status() {
        return app.text(R.id.textViewConnectionStatus);
    }

    private long connections() {
        // The server logs one such line per accepted connection, so this counts how often the app
        // connected.
        return received.stream().filter(line -> line.startsWith("connection from")).count();
    }

    private String lastReceived() {
        return received.get(received.size() - 1);
    }

    @Test
    public void launchShowsMainScreenAndStartsService() {
        RemoteMouseActivity activity = app.launch();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(app.text(R.id.textViewDeviceIP).matches("Mouse IP:.+"));
        assertEquals("Ad placeholder", app.text(R.id.adsDisplay));
        assertTrue(ShadowToast.showedToast("RemoteMouseService Created"));
        assertTrue(ShadowToast.showedToast("RemoteMouseService Started"));
        // The started service registers one sensor listener; the exit test checks that it is gone.
        assertEquals(1, shadowOf(app.sensors()).getListeners().size());
        app.advance(500);
        assertEquals("NOT CONNECTED", status());
    }

    @Test
    public void connectShowsConnectedAndNextLaunchPrefillsAndConnects() throws IOException {
        launchConnected();
        assertEquals("CONNECTED", status());
        assertEquals("DISCONNECT", app.text(R.id.buttonConnect));

        app.exit();
        // The relaunch shows the saved address and connects by itself, and the count of two shows
        // it opened a fresh connection.
        app.launch();
        assertEquals("127.0.0.1", app.text(R.id.editTextServerIP));
        app.advance(1500);
        assertEquals("CONNECTED", status());
        assertEquals(2, connections());
    }

    @Test
    public void statusFollowsConnectionAfterReturningToTheScreen() throws IOException {
        startServer();
        app.launch();
        // Runs the activity through a full leave-and-return cycle before connecting, so the status
        // label must still be updated after it is resumed.
        app.screen.pause().stop().restart().resume();
        app.connectTo("127.0.0.1");
        app.advance(1500);
        assertEquals("CONNECTED", status());
    }

    @Test
    public void connectNeedsAnAddressAndRetriesUntilServerAnswers() throws IOException {
        startServer();
        app.launch();
        app.connectTo("");
        app.advance(1500);
        assertEquals(0, connections());

        // With the listener closed the attempt fails, yet a server started again on the same port
        // is picked up within 500 ms, which shows the app keeps retrying.
        listener.close();
        app.connectTo("127.0.0.1");
        app.advance(1500);
        assertEquals("NOT CONNECTED", status());

        startServer();
        app.advance(500);
        assertEquals("CONNECTED", status());
    }

    @Test
    public void streamSendsOrientationAndButtonStates() throws IOException {
        launchConnected();
        SensorManager sensors = app.sensors();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] {123.4f, -5.2f, 2f}).build());

        // The fractional parts of 123.4 and -5.2 are dropped toward zero, giving 123.0 and -5.0,
        // and the line ends with the left and right button states as 1 or 0.
        assertEquals("123.0 -5.0 2.0 1 0", lineAfter(R.id.buttonMLeft, MotionEvent.ACTION_DOWN));
        assertEquals("123.0 -5.0 2.0 0 0", lineAfter(R.id.buttonMLeft, MotionEvent.ACTION_UP));
        assertEquals("123.0 -5.0 2.0 0 1", lineAfter(R.id.buttonMRight, MotionEvent.ACTION_DOWN));
        assertEquals("123.0 -5.0 2.0 0 0", lineAfter(R.id.buttonMRight, MotionEvent.ACTION_UP));
    }

    private String lineAfter(int button, int action) {
        // A touch at (10, 10) with the given action; 100 ms of looper time lets the app send its
        // next line, and the server's last logged line is returned.
        app.activity.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        app.advance(100);
        return lastReceived();
    }

    @Test
    public void serverCloseIsAnsweredAndRetriedLater() throws IOException, InterruptedException {
        launchConnected();
        // The server answers the next line it reads with SERVER_CLOSED and waits for OK_CLOSED;
        // closing the listener too keeps the app from reconnecting at once.
        server.requestClose();
        listener.close();
        app.advance(500);
        assertEquals("NOT CONNECTED", status());
        // OK_CLOSED is logged on the server thread, so this polls for up to 100 × 20 ms, about 2
        // s.
        for (int i = 0; i < 100 && !received.contains("OK_CLOSED"); i++) {
            Thread.sleep(20);
        }
        assertTrue(received.contains("OK_CLOSED"));

        startServer();
        app.advance(500);
        assertEquals("CONNECTED", status());
    }

    @Test
    public void silentServerIsLeftAfterTheReadTimeout() throws IOException {
        // A listener that accepts one connection but never answers on it, so the app's read can
        // only end by timing out.
        listener = new ServerSocket(7077, 50, InetAddress.getLoopbackAddress());
        app.launch();
        app.connectTo("127.0.0.1");
        app.advance(1000);
        try (Socket silent = listener.accept()) {
            listener.close();
            // The 5 s close bounds the test if the app never times out; the 4000 ms check below
            // shows the app gave up well before that close could end its read.
            CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS).execute(() -> {
                try {
                    silent.close();
                } catch (IOException e) {
                }
            });
            long start = System.currentTimeMillis();
            app.advance(500);
            assertTrue(System.currentTimeMillis() - start < 4000);
            assertEquals("NOT CONNECTED", status());
        }
    }

    @Test
    public void disconnectSendsDisconnectAndMakesNoNewConnection() throws IOException {
        launchConnected();
        app.activity.findViewById(R.id.buttonConnect).performClick();

        assertTrue(received.contains("DISCONNECT"));
        assertEquals("NOT CONNECTED", status());
        assertEquals("CONNECT", app.text(R.id.buttonConnect));
        // No retry follows a deliberate disconnect: after 1.5 s there is still only the first
        // connection.
        app.advance(1500);
        assertEquals("NOT CONNECTED", status());
        assertEquals(1, connections());
    }

    @Test
    public void serverFieldTapPutsServerIpBack() {
        app.launch();
        // No server runs here, so the connect fails, yet tapping the field still replaces the
        // half-typed text with the address given to connect.
        app.connectTo("127.0.0.1");
        EditText field = app.activity.findViewById(R.id.editTextServerIP);
        field.setText("10.");
        field.performClick();
        assertEquals("127.0.0.1", field.getText().toString());
    }

    @Test
    public void exitDisconnectsStopsServiceAndCloses() throws IOException {
        launchConnected();
        // Exit also ends the retries: after 1.5 s there is still only one connection.
        app.exit();

        assertTrue(received.contains("DISCONNECT"));
        assertTrue(ShadowToast.showedToast("Service Stopped"));
        assertTrue(ShadowToast.showedToast("RemoteMouseService Destroyed"));
        assertTrue(shadowOf(app.sensors()).getListeners().isEmpty());
        assertTrue(app.activity.isFinishing());
        app.advance(1500);
        assertEquals(1, connections());
    }
}
