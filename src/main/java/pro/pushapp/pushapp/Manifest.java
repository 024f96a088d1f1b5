/*
 * Holds the app's own C2D_MESSAGE permission name as a string constant.
 */
package pro.pushapp.pushapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "pro.pushapp.pushapp.permission.C2D_MESSAGE";
    }
}
