/*
 * Stand-in for the PC server that RemoteMouse streams to (outside code, not part of the app). It
 * listens on 127.0.0.1, port 7077 unless another is given, prints each line it receives and
 * answers it with the same line; it answers DISCONNECT and then closes that connection. Once
 * "close" is typed on its standard input, it answers the next line with SERVER_CLOSED, reads and
 * prints the app's OK_CLOSED and closes the connection. It keeps accepting the next connection.
 * Lines pass plain, as the app turns SimpleCipher off.
 *
 * Run: java stubs/server/pcserver/PcServer.java [port]
 */
package pcserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;
import java.util.function.Consumer;

public class PcServer {
    private final Consumer<String> log;
    private volatile boolean closeRequested;

    public PcServer(Consumer<String> log) {
        this.log = log;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7077;
        PcServer server = new PcServer(System.out::println);
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread console = new Thread(() -> {
            Scanner commands = new Scanner(System.in);
            while (commands.hasNextLine()) {
                if (commands.nextLine().trim().equals("close")) {
                    server.requestClose();
                }
            }
        });
        console.setDaemon(true);
        console.start();
        System.out.println("Listening on " + listener.getLocalSocketAddress() + "; type close to close the connection");
        server.serve(listener);
    }

    public void requestClose() {
        closeRequested = true;
    }

    /** Serves one connection after another until the listening socket is closed. */
    public void serve(ServerSocket listener) {
        while (!listener.isClosed()) {
            try (Socket connection = listener.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                 PrintWriter out = new PrintWriter(connection.getOutputStream(), true)) {
                log.accept("connection from " + connection.getRemoteSocketAddress());
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    log.accept(line);
                    if (closeRequested) {
                        closeRequested = false;
                        out.println("SERVER_CLOSED");
                        log.accept(in.readLine());
                        break;
                    }
                    out.println(line);
                    if (line.equals("DISCONNECT")) {
                        break;
                    }
                }
                log.accept("connection closed");
            } catch (IOException e) {
                if (!listener.isClosed()) {
                    log.accept("connection failed: " + e);
                }
            }
        }
    }
}
