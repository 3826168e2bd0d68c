/*
 * Pairs an array of float point coordinates with a flag saying whether the shape is closed. The
 * constructor and every accessor are private, so only this class can create or read it.
 */
package com.raltetix.mvagent.module.draw;

public final class ShapeData {
    private float[] points = null;
    private boolean closed = false;

    private ShapeData(float[] points, boolean closed) {
        this.points = points;
        this.closed = closed;
    }

    private void setPoints(float[] points) {
        this.points = points;
    }

    private float[] getPoints() {
        return points;
    }

    private void setClosed(boolean closed) {
        this.closed = closed;
    }

    private boolean isClosed() {
        return closed;
    }
}
