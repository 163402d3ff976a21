/*
 * Holds the app's custom permission name as a string constant.
 */
package nortenia.remotemouse;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "nortenia.remotemouse.permission.C2D_MESSAGE";
    }
}
