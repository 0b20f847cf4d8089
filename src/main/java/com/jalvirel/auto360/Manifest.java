/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.jalvirel.auto360;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.jalvirel.auto360.permission.JPUSH_MESSAGE";
    }
}
