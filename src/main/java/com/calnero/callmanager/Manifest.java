/*
 * Declares one custom permission name as a string constant, reachable as
 * Manifest.permission.C2D_MESSAGE.
 */
package com.calnero.callmanager;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telkomsel.callmanager.permission.C2D_MESSAGE";
    }
}
