/*
 * Mutable holder for a drawing mode, flag bits and stroke width, which default to mode 0, no flags
 * and width 3.
 */
package com.raltetix.mvagent.module.draw;

public final class DrawSettings {
    public int mode = 0;
    public int flags = 0;
    public int width = 3;

    public DrawSettings() {
        this.mode = 0;
        this.flags = 0;
        this.width = 3;
    }

    private void setStyle(int mode, int flags, int width) {
        this.mode = mode;
        this.flags = flags;
        this.width = width;
    }
}
