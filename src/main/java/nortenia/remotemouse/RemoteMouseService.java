/*
 * Reads the orientation sensor and streams its values to a server over a socket, from a 100 ms
 * Handler loop on the main thread. Sensor callbacks store rounded readings in mValues. While not
 * connected, the loop tries to connect to server_ip on port 7077. Otherwise it sends one line with
 * the three readings and two button states and reads one reply. server_ip, connected, client and
 * the button states are static and shared with RemoteMouseActivity, which sets the address and the
 * button values.
 */
package nortenia.remotemouse;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

public class RemoteMouseService extends Service {
	public static float[] mValues = new float[3];
	public static int[] mbutton_values = new int[2];
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Handler mHandler = new Handler();
	private final static int update_msec_frequency = 100;
	public static String server_ip = "";
	public static boolean connected = false;
	public static RemoteMouseActivity activity;
	public static SocketClient client;
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    	Toast.makeText(this, "RemoteMouseService Created", Toast.LENGTH_LONG).show();
    	mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
      
        mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        
        // The static client is made once and reused across service restarts; each successful
        // connect replaces its socket.
        if(client == null){
        	client = new SocketClient();
        }
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy(); 
        Toast.makeText(this, "RemoteMouseService Destroyed", Toast.LENGTH_LONG).show();
        
        mSensorManager.unregisterListener(mListener);
        mHandler.removeCallbacks(mUpdateClientTask);
    }

    @Override
    public void onStart(Intent intent, int startid) {
    	Toast.makeText(this, "RemoteMouseService Started", Toast.LENGTH_LONG).show();
        // Removing first keeps a single loop when startService is called again; the first tick
        // runs after 1 s.
        mHandler.removeCallbacks(mUpdateClientTask);
        mHandler.postDelayed(mUpdateClientTask, 1000);
    }
    
    private Runnable mUpdateClientTask = new Runnable() {
       public void run() {  
    	   if(!connected){
    		   // A blank address means no connect attempt; a failing connect can block up to
    		   // SocketClient's 2 s timeout.
    		   if(!server_ip.trim().equals("")){
	    		   boolean is_connected = client.connect(server_ip, 7077);
	    		   if(is_connected){
	    			   connected = true;
	    		   }   		   
    		   }
    	   }else{
    		    // Format example: readings 123.4, -5.6 and 7 are rounded to 123.0, -6.0 and 7.0,
    		    // so with the left button down the line is "123.0 -6.0 7.0 1 0".
    		    String message = mValues[0]+" "+mValues[1]+" "+mValues[2]+" "+mbutton_values[0]+" "+mbutton_values[1];
    			client.send(message);       	 
	    	   // Each send waits for one reply line. Null means the connection is lost: the socket is
	    	   // closed so a later tick reconnects, and null becomes "NOTHING" so trim() is never
	    	   // called on null.
	    	   String echo = client.listen();
	    	   if(echo==null){
	    		  echo = "NOTHING";
	    		  connected = false;
	    		  client.disconnect();
	    	   } 
	    	   // server_ip is kept, so the next tick tries to reconnect to the same address.
	    	   if(echo.trim().equals("SERVER_CLOSED")){
	    		   connected = false;
	    		   client.send("OK_CLOSED");
	    		   client.disconnect(); 
	    	   } 
	       }
           mHandler.postDelayed(this, update_msec_frequency);
       }
	};
   
    private final SensorEventListener mListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
        	// Math.round returns an int, which is stored as a whole-number float.
        	mValues[0] = Math.round(event.values[0]);
        	mValues[1] = Math.round(event.values[1]);
        	mValues[2] = Math.round(event.values[2]);
        }
        
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	  
	public static void setLeftMouseButtonValue(int v){
		mbutton_values[0] = v;
	}
	
	public static void setRightMouseButtonValue(int v){
		mbutton_values[1] = v;
	}
}
