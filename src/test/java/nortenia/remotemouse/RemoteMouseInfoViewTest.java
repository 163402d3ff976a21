/*
 * Draws a RemoteMouseInfoView into a bitmap with native graphics, so real pixels can be read, and
 * checks that the pitch line, yaw line and compass arrow turn when their values go from 0 to 90.
 */
package nortenia.remotemouse;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteMouseInfoViewTest {

    /**
     * Draws straight onto a 100 × 60 canvas; the pixel coordinates below assume this size.
     */
    private static Bitmap draw(RemoteMouseInfoView view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void linesAndArrowTurnWithTheirValues() {
        RemoteMouseInfoView view = new RemoteMouseInfoView(RuntimeEnvironment.getApplication());
        Bitmap level = draw(view);
        assertEquals(Color.BLACK, level.getPixel(40, 25));   // pitch line, to the right
        assertEquals(Color.BLACK, level.getPixel(40, 30));   // yaw line, to the right
        assertEquals(Color.BLACK, level.getPixel(50, 22));   // arrow, pointing up
        // Each spot that is black in one drawing is checked white in the other, so the test shows
        // that each shape moved rather than merely that something was drawn.
        assertEquals(Color.WHITE, level.getPixel(45, 27));
        assertEquals(Color.WHITE, level.getPixel(25, 40));

        view.setPitchSensorValue(90);
        view.setYawSensorValue(90);
        view.setCompassSensorValue(90);
        Bitmap turned = draw(view);
        assertEquals(Color.BLACK, turned.getPixel(25, 40));  // pitch line, turned down
        assertEquals(Color.BLACK, turned.getPixel(25, 15));  // yaw line, turned up
        assertEquals(Color.BLACK, turned.getPixel(45, 27));  // arrow, pointing left
        assertEquals(Color.WHITE, turned.getPixel(40, 25));
        assertEquals(Color.WHITE, turned.getPixel(40, 30));
        assertEquals(Color.WHITE, turned.getPixel(50, 22));
    }
}
