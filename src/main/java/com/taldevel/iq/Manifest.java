/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.taldevel.iq;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.taldevel.iq.permission.C2D_MESSAGE";
    }
}
