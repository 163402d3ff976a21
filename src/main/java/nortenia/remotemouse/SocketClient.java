package nortenia.remotemouse;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Line-based client in which each message is one line passed through SimpleCipher. Failures are
 * swallowed and surface as false or null.
 */
public class SocketClient {
	Socket socket;
	OutputStream out;
	PrintWriter output;
	BufferedReader input;
	// Bounds each connect and read, as they run on the main thread.
	private final static int timeout_msec = 2000;
	
	/**
	 * The policy applies only to the thread that constructs the client.
	 */
	public SocketClient(){
		// Allows the blocking socket calls made from the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
	
	/**
	 * Returns the first non-loopback address of any interface, which may be IPv6, or null if there
	 * is none.
	 */
	public static String getDeviceIpAddress() {
        String ip = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {

                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress().toString();
                        Log.e("ip address", ip + "");
                        return ip;
                    }

                }
            }
        } catch (SocketException ex) {
            Log.e("Socket exception in GetIP Address of Utilities", ex.toString());
            ip = "Socket exception"+ex.toString();
        }
        return ip;

    }
	
	public String getLocalAddress(){
		String address = "socket not created";
		if(socket!=null){
			return socket.getLocalAddress().toString();
		}
		return address;
	}
	 
	/**
	 * Any exception, such as an unknown host, a refused connection or no answer within
	 * timeout_msec, yields false.
	 */
	public boolean connect(String ip,int port){
		boolean connected = false;
		try {			
			Socket connecting = new Socket();
			connecting.connect(new InetSocketAddress(ip, port), timeout_msec);
			socket = connecting;
			socket.setSoTimeout(timeout_msec);
		    out = socket.getOutputStream();
		    output = new PrintWriter(out);
		    input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		    connected = true;
		}catch (Exception e) {}	 
		return connected; 
	}
	
	public boolean disconnect(){
		boolean disconnected = false;
		try {			
			socket.close();
			disconnected = true;
		}catch (Exception e) {}	 
		return disconnected;
	}

	/**
	 * Does nothing before the first successful connect.
	 */
	public void send(String str) {
		if(output!=null){
		   	String encoded = SimpleCipher.encode(str);
		   	output.println(encoded); 
		    output.flush(); 
		}
	} 
	
	/**
	 * Blocks until a line arrives, for at most timeout_msec. Returns null at end of stream, on a
	 * timeout or any other error, or if never connected.
	 */
	public String listen(){
		String echo = null;
		try{
			String encoded = input.readLine();
			echo = SimpleCipher.decode(encoded);
		}catch(Exception e){}
	    return echo;
		 
	}
	
	   
}
