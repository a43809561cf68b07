/*
 * Permission name constants that code can reference as fields.
 */
package com.alrito.mylockscreen;

public final class Manifest {
    public static final class permission {
        /**
         * Matches Android's flashlight permission string.
         */
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
