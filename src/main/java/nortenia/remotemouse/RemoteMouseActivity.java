/*
 * Provides the portrait screen that drives RemoteMouseService through its static fields: it starts
 * the service, fills the server IP box from saved preferences and shows this device's address. The
 * connect button and the server IP box write RemoteMouseService.server_ip, and the service's own
 * timer uses that value to connect. A 500 ms Handler task on the main thread reads
 * RemoteMouseService.connected to update the status label, the button text and the saved IP. Touch
 * listeners on the two mouse buttons set the button states the service sends on each tick, and the
 * exit menu item disconnects, stops the status task and the service, then finishes.
 */
package nortenia.remotemouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import nortenia.remotemouse.utils.GoogleAdMob;

public class RemoteMouseActivity extends Activity {
	private final static String TAG = "Compass";
    private final static boolean is_free_version = true;
    private Handler mHandler = new Handler();
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RemoteMouseService.activity = this;
        // Called before startService, so the setting is in place before the service's first send.
        SimpleCipher.setEnabled(false);
        
        setContentView(R.layout.main);
        
        GoogleAdMob.initializeForApplicationIdCode(this,"ca-app-pub-0000000000000000~0000000000");
        GoogleAdMob.requestAd(this,R.id.adsDisplay);
        
        // The service's timer makes its first connect attempt about a second later, using whatever
        // server_ip holds by then.
        startService(new Intent(this, RemoteMouseService.class));
        
        // An empty string comes back when nothing was saved, and then the box keeps its layout
        // text.
        RemoteMouseService.server_ip = getPreferencesValue("server_ip");
        if(RemoteMouseService.server_ip.trim().length()>0){
        	EditText ed = (EditText)findViewById(R.id.editTextServerIP);
    	    ed.setText(RemoteMouseService.server_ip);
        }
        // getDeviceIpAddress returns the first non-loopback address of any interface, or null when
        // there is none.
        String device_ip = SocketClient.getDeviceIpAddress();
        if(device_ip==null){
		   device_ip = "PLEASE TURN WIFI ON";
	   }
       TextView tw = (TextView)findViewById(R.id.textViewDeviceIP);
       tw.setText("Mouse IP:"+device_ip);
               
       assignMouseButtonTouchListeners();
             
       // Starts the 500 ms status poll. It reposts itself until it is removed in onStop, in
       // onDestroy or on exit; onResume starts it again.
       mHandler.removeCallbacks(mUpdateUITask);
       mHandler.postDelayed(mUpdateUITask, 500);
    }
    
    /**
     * Stores the current RemoteMouseService.server_ip under the "server_ip" key that onCreate
     * reads back; mUpdateUITask calls it on every tick while connected.
     */
    private void setPreferencesValue(String key, String value){
    	// getPreferences(MODE_PRIVATE) is private to this activity, and commit() writes
    	// synchronously on the main thread.
    	Editor preferences = getPreferences(MODE_PRIVATE).edit();
		preferences.putString("server_ip", RemoteMouseService.server_ip);
		preferences.commit();
    }
    /**
     * Returns "" for a missing key, so callers can trim() the result without a null check.
     */
    private String getPreferencesValue(String key){
    	SharedPreferences preferences = getPreferences(MODE_PRIVATE);
    	String val = preferences.getString(key,"");
    	return val;
		
    }
    
    /**
     * Sends DISCONNECT, then waits for one reply line (listen blocks up to SocketClient's 2 s
     * timeout) before closing the socket. It leaves the connected flag alone, and both callers
     * clear it themselves.
     */
    private void disconnect(){
    	 //send termination signal
     	RemoteMouseService.client.send("DISCONNECT");
     	RemoteMouseService.client.listen();
     	RemoteMouseService.client.disconnect(); 
    }
    
    private void assignMouseButtonTouchListeners(){
    	Button button = (Button)findViewById(R.id.buttonMLeft);        
        // ACTION_DOWN sets the state to 1 and ACTION_UP sets it to 0, and the service includes
        // this pair in each message. Returning true consumes every event, so the button's own
        // click handling does not run.
        button.setOnTouchListener(new Button.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent theMotion) {
				switch(theMotion.getAction()) {
					case MotionEvent.ACTION_DOWN:
						RemoteMouseService.setLeftMouseButtonValue(1);
						break;
					case MotionEvent.ACTION_UP:
						RemoteMouseService.setLeftMouseButtonValue(0);
						break;
				}
				return true;
			}
		});
        
        // Same scheme for the right button, through setRightMouseButtonValue.
        button = (Button)findViewById(R.id.buttonMRight);        
        button.setOnTouchListener(new Button.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent theMotion) {
				switch(theMotion.getAction()) {
					case MotionEvent.ACTION_DOWN:
						RemoteMouseService.setRightMouseButtonValue(1);
						break;
					case MotionEvent.ACTION_UP:
						RemoteMouseService.setRightMouseButtonValue(0);
						break;
				}
				return true;
			}
        });
        
    }
    
    public void ClickHandler(View view)
    {
	        switch (view.getId())
	        {
		        case R.id.buttonConnect:
		        	Button button = (Button)findViewById(R.id.buttonConnect);
		        	// Connected: asks the server to disconnect and clears server_ip. This stops
		        	// the service's timer from reconnecting, since it only connects when server_ip
		        	// is non-blank.
		        	if(RemoteMouseService.connected){
		        		disconnect();
		        		button.setText("CONNECT");
		        		TextView tw = (TextView)findViewById(R.id.textViewConnectionStatus);
		        		tw.setText("NOT CONNECTED");
		        		RemoteMouseService.server_ip = "";
		        		RemoteMouseService.connected = false;
		        		
		        	}else{
		        		 // Not connected: copies the typed address into server_ip and hides the
		        		 // keyboard. The service's next 100 ms tick tries to connect, and once
		        		 // connected is true the status task changes the label and button text.
		        		 EditText ed = (EditText)findViewById(R.id.editTextServerIP);
		        		 RemoteMouseService.server_ip = ed.getText().toString();
		        		 InputMethodManager imm = (InputMethodManager)getSystemService(
		        			      Context.INPUT_METHOD_SERVICE);
		        		 imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
		        		 RemoteMouseService.connected = false;
		        	}
		        break;
		                
		        // Refills the box with the current server_ip when it is clicked.
		        case R.id.editTextServerIP:  
		        	EditText edt = (EditText)findViewById(R.id.editTextServerIP);
		        	edt.setText(RemoteMouseService.server_ip);		        		
		        break;		                
		                	                     
	        } 
    }
      
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean val = true;
		switch (item.getItemId()) {
			// disconnect uses the client before stopService runs, and the status task is removed
			// so no pending update runs after finish.
			case R.id.exit_app:
					//send termination signal
					disconnect();
					RemoteMouseService.connected = false;
		        	
		        	mHandler.removeCallbacks(mUpdateUITask);
					//Stop service
					Intent svc = new Intent(this, RemoteMouseService.class);
					stopService(svc);
					Toast.makeText(this, "Service Stopped", Toast.LENGTH_LONG).show();
		        	
		        	this.finish();//Terminate Current Activity
				break;
			
			default:
				// Other items go to the default handling, and its result is returned.
				val =  super.onOptionsItemSelected(item);
				break;
		}
		
		return val;
	}
    
    @Override
    protected void onResume() {
        super.onResume();      
        // Removing first keeps a single pending task, because onCreate already posted one before
        // onResume runs.
        mHandler.removeCallbacks(mUpdateUITask);
        mHandler.postDelayed(mUpdateUITask, 500);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the label updates while the activity is not visible; onResume restarts them.
        mHandler.removeCallbacks(mUpdateUITask);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	mHandler.removeCallbacks(mUpdateUITask);
    }
    
    @Override
    protected void onPause() {
       super.onPause();
    }
    
    /**
     * Runs on the main thread every 500 ms. While connected it also saves server_ip, so the last
     * address that worked is restored on the next onCreate. While not connected it only resets the
     * label and leaves the button text to ClickHandler.
     */
    private Runnable mUpdateUITask = new Runnable() {
       public void run() {  
    	    if(!RemoteMouseService.connected){
	    	    TextView tw = (TextView)findViewById(R.id.textViewConnectionStatus);
	    	    tw.setText("NOT CONNECTED");
	    	}else{
	    		TextView tw = (TextView)findViewById(R.id.textViewConnectionStatus);
	    	    tw.setText("CONNECTED");
	    	    setPreferencesValue("server_ip",RemoteMouseService.server_ip);
	    	    Button button = (Button)findViewById(R.id.buttonConnect);
	        	button.setText("DISCONNECT");
	    	}
    	    
           mHandler.postDelayed(this, 500);
       }
	};
}
