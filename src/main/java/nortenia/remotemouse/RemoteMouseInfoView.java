/*
 * Draws a small orientation readout on a white background: two 20-pixel lines from (25,25) and
 * (25,30) turned by the pitch and the negated yaw angle, and a filled diamond at the top centre
 * turned by the negated compass angle. The three setters only store degrees, and the values appear
 * on the next onDraw.
 */
package nortenia.remotemouse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RemoteMouseInfoView extends View {
	private Paint mPaint = new Paint();
    private Path mPath = new Path();
    private float fPI = (float)Math.PI;
    private float compass_sensor_value;
    private float pitch_sensor_value;
    private float yaw_sensor_value;
	
    /**
     * Builds a diamond spanning -10..10 vertically and -5..5 horizontally around the origin, so
     * the canvas translate and rotate in onDraw spin it about that point.
     */
    public RemoteMouseInfoView(Context context) {
        super(context);
        mPath.moveTo(0, -10);
        mPath.lineTo(-5, 5);
        mPath.lineTo(0, 10);
        mPath.lineTo(5, 5);
        mPath.close();
    }

    public RemoteMouseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPath.moveTo(0, -10);
        mPath.lineTo(-5, 5);
        mPath.lineTo(0, 10);
        mPath.lineTo(5, 5);
        mPath.close();
    }
  
    public void setCompassSensorValue(float v){
    	compass_sensor_value = v;
    }
    
    public void setYawSensorValue(float v){
    	yaw_sensor_value = v;
    }
    
    public void setPitchSensorValue(float v){
    	pitch_sensor_value = v;
    }
        
    /**
     * Rotates (x, y) about the origin by angle radians. On the y-down canvas a positive angle
     * turns clockwise: (20, 0) at pi/2 gives about (0, 20), pointing down.
     */
    private float[] rotate(float x, float y, float angle){
    	float newx = (float)(x * Math.cos(angle) - y * Math.sin(angle));
    	float newy = (float)(x * Math.sin(angle) + y * Math.cos(angle));
    	return new float[]{newx,newy};
    }

    @Override 
    protected void onDraw(Canvas canvas)
    {
    	Paint paint = mPaint;
    	int x= 25;
    	int y = 25;
    	int line_wd = 20;
    	
    	float pitchx = line_wd;
    	float pitchy = 0;
    	float pitch_angle = pitch_sensor_value;
    	// Degrees to radians: pitch 90 gives pi/2, so the line ends near (25, 45).
    	float pitch_radians =  fPI * pitch_angle / 180f; 
    	float [] rotated = rotate(pitchx,pitchy, pitch_radians);
    	pitchx = rotated[0];
    	pitchy = rotated[1];
    	
    	float yawx = line_wd;
    	float yawy = 0;
    	// Negated, so yaw 90 gives -pi/2 and the line points up, ending near (25, 10).
    	float yaw_angle = -yaw_sensor_value;
    	float yaw_radians =  fPI * yaw_angle / 180f; 
    	rotated = rotate(yawx,yawy, yaw_radians);
    	yawx = rotated[0];
    	yawy = rotated[1];
    	
    	canvas.drawColor(Color.WHITE);
                
         paint.setAntiAlias(false);
         paint.setColor(Color.BLACK);
         
         //Draw pitch line
         canvas.drawLine(x,y,x+pitchx,y+pitchy,paint);
         
         //Draw yaw line
         y = y +5;
         canvas.drawLine(x,y,x+yawx,y+yawy,paint);
         
         //Draw compass                    
        int cx = canvas.getWidth() / 2;
        int cy = 27;
        
        paint.setStyle(Paint.Style.FILL);
        
        // Moves the origin to (width/2, 27) and rotates by minus the compass degrees, so the
        // diamond's tip turns against the heading.
        canvas.translate(cx, cy);
        canvas.rotate(-compass_sensor_value);
        canvas.drawPath(mPath, mPaint);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
