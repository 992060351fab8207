/*
 * Tests whether two views overlap by building each one's screen-space rectangle from its on-screen
 * origin plus its laid-out width and height.
 */
package com.talvinix.vvsdk.util;

import android.graphics.Rect;
import android.view.View;

public class ViewUtil {

    /** True when the two views' on-screen bounds intersect. */
    public static boolean isOverlapping(View first, View second) {
        int[] a = new int[2];
        int[] b = new int[2];
        first.getLocationOnScreen(a);
        second.getLocationOnScreen(b);
        // Rect.intersects needs strict overlap, so two views that only share an edge report false.
        Rect r1 = new Rect(a[0], a[1], a[0] + first.getWidth(), a[1] + first.getHeight());
        Rect r2 = new Rect(b[0], b[1], b[0] + second.getWidth(), b[1] + second.getHeight());
        return Rect.intersects(r1, r2);
    }
}
