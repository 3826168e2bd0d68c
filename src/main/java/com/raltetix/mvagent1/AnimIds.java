/*
 * Integer identifiers for animation resources, looked up by name; the four values are distinct.
 */
package com.raltetix.mvagent1;

public final class AnimIds {

    public static final int anim = 0x7f040000;
    public static final int la = 0x7f040001;

    public static final int waitanim = 0x7f040002;

    public static final int waitworld = 0x7f040003;

}
