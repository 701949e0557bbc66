/*
 * Declares this app's own C2D_MESSAGE permission name as a string constant.
 */
package com.zalladex.socialsmoker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalladex.socialsmoker.permission.C2D_MESSAGE";
    }
}
