/*
 * Checks that SimpleCipher passes lines unchanged when off and round-trips them when on.
 */
package nortenia.remotemouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class SimpleCipherTest {

    /**
     * The enabled flag is static and shared with other tests, so it is switched back on.
     */
    @After
    public void turnOn() {
        SimpleCipher.setEnabled(true);
    }

    @Test
    public void offPassesLinesAndOnRoundTripsThem() {
        // The trailing '~' is the last printable character, so it wraps: index 94 plus 13 is 107,
        // and 107 mod 95 is 12, which is ','.
        String line = "123.0 -5.0 2.0 1 0 ~";
        SimpleCipher.setEnabled(false);
        assertEquals(line, SimpleCipher.encode(line));
        assertEquals(line, SimpleCipher.decode(line));

        SimpleCipher.setEnabled(true);
        String encoded = SimpleCipher.encode(line);
        assertNotEquals(line, encoded);
        assertFalse(encoded.contains("\n"));
        assertEquals(line, SimpleCipher.decode(encoded));
        assertNull(SimpleCipher.decode(null));
    }
}
