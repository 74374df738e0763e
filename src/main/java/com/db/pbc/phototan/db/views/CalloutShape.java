/*
 * Turns stored box bounds and an arrow width into closed Path outlines for a callout: a box whose
 * left side ends in an arrow point, one whose right side does, or a plain rectangle. Each call
 * builds a new Path from the fields.
 */
package com.db.pbc.phototan.db.views;

import android.graphics.Path;

public class CalloutShape {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int arrowWidth;

    public CalloutShape(int left, int top, int right, int bottom, int arrowWidth) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.arrowWidth = arrowWidth;
    }

    public Path leftArrowPath() {
        Path path = new Path();
        // The body starts arrowWidth in from the left edge: with left 0 and arrowWidth 10 the
        // straight edges begin at x 10 and the tip sits at x 0.
        path.moveTo(left + arrowWidth, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left + arrowWidth, bottom);
        // The tip's y is bottom / 2, the vertical middle when top is 0: with top 0 and bottom 40
        // the tip is at y 20.
        path.lineTo(left, bottom / 2);
        path.close();
        return path;
    }

    public Path rightArrowPath() {
        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(right - arrowWidth, top);
        path.lineTo(right, bottom / 2);
        path.lineTo(right - arrowWidth, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, top);
        path.close();
        return path;
    }

    public Path rectanglePath() {
        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, top);
        path.close();
        return path;
    }
}
