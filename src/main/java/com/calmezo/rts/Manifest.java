/*
 * Permission name constants for cloud-to-device messages and map receiving, built on the app
 * package name.
 */
package com.calmezo.rts;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.calmezo.rts.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE="com.calmezo.rts.permission.MAPS_RECEIVE";
    }
}
