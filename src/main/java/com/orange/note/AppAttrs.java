/*
 * Gathers the generated styleable index arrays of four custom views in one nested class. View code
 * reaches each attribute array through AppAttrs.Styleable instead of through R directly.
 */
package com.orange.note;

public final class AppAttrs {
    /**
     * Read by index in the views of the same name, so res/values/attrs.xml declares each array's
     * attrs in that index order.
     */
    public static final class Styleable {
        public static final int[] CGSwitchView = R.styleable.CGSwitchView;
        public static final int[] TagCloudView = R.styleable.TagCloudView;
        public static final int[] AspectRateImageView = R.styleable.AspectRateImageView;
        public static final int[] Indicator = R.styleable.Indicator;
    }
}
