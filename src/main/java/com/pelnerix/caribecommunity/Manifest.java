/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant for code.
 */
package com.pelnerix.caribecommunity;

public final class Manifest {
        public static final class permission {

                public static final String C2D_MESSAGE="com.pelnerix.caribecommunity.permission.C2D_MESSAGE";
        }
}
