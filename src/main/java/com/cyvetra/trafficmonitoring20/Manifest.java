/*
 * Holds the app's permission name as a string constant that other code can reference.
 */
package com.cyvetra.trafficmonitoring20;

public final class Manifest {
    public static final class permission {
        public static final String trafficmonitoring20 = "getui.permission.GetuiService.com.maxnet.trafficmonitoring20";
    }
}
