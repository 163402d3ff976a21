/*
 * Checks SocketClient against a bare loopback ServerSocket: calls before a connection or on a
 * refused one give false, null or a fixed message, and a connected client ciphers lines both ways.
 */
package nortenia.remotemouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    @Test
    public void failuresComeBackAsFalseOrNull() throws IOException {
        int closedPort;
        // Port 0 lets the system pick a free port; the socket is closed at once, leaving a port
        // that nothing here listens on.
        try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = unused.getLocalPort();
        }
        SocketClient client = new SocketClient();
        // Before any connect, send does nothing visible, and listen, disconnect and
        // getLocalAddress fall back to null, false and a fixed message.
        client.send("before any connect");
        assertNull(client.listen());
        assertFalse(client.disconnect());
        assertFalse(client.connect("127.0.0.1", closedPort));
        assertEquals("socket not created", client.getLocalAddress());
    }

    @Test
    public void sendsAndReadsCipheredLinesUntilEndOfStream() throws IOException {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketClient client = new SocketClient();
            // The connect succeeds before accept is called, because the system completes the
            // connection into the listener's backlog.
            assertTrue(client.connect("127.0.0.1", listener.getLocalPort()));
            assertEquals("/127.0.0.1", client.getLocalAddress());
            SimpleCipher.setEnabled(true);
            client.send("OK");
            try (Socket peer = listener.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
                 PrintWriter out = new PrintWriter(peer.getOutputStream(), true)) {
                String sent = in.readLine();
                assertEquals(SimpleCipher.encode("OK"), sent);
                assertNotEquals("OK", sent);
                // The peer echoes the ciphered line and then closes, so the client's first listen
                // decodes it and the second reads end of stream.
                out.println(sent);
            }
            assertEquals("OK", client.listen());
            assertNull(client.listen());
            assertTrue(client.disconnect());
        }
    }
}
