/*
 * Permission name strings. Three are prefixed with this app's package, while MESSAGING uses a
 * different prefix.
 */
package com.raltetix.mvagent1;

public final class Permissions {

    public static final String ORIENTATION="com.raltetix.mvagent1.permission.ORIENTATION";

    public static final String C2D_MESSAGE="com.raltetix.mvagent1.permission.C2D_MESSAGE";

    public static final String CONTROL="com.raltetix.mvagent1.permission.CONTROL";

    public static final String MESSAGING="com.raltetix.android.permission.MESSAGING";

}
