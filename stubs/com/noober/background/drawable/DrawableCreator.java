// Stand-in for BackgroundLibrary (com.noober.background): only the Builder calls this app makes; builds a
// GradientDrawable whose fill follows the pressed state.
package com.noober.background.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {
    public static class Builder {
        private float radius;
        private ColorStateList solid;

        public Builder setCornersRadius(float radius) { this.radius = radius; return this; }

        public Builder setPressedSolidColor(int pressed, int normal) { solid = pressedList(pressed, normal); return this; }

        /** Accepted only: a stroke needs a width and no caller sets one, so none is drawn. */
        public Builder setPressedStrokeColor(int pressed, int normal) { return this; }

        public Drawable build() {
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(radius);
            if (solid != null) d.setColor(solid);
            return d;
        }

        private static ColorStateList pressedList(int pressed, int normal) {
            return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
        }
    }
}
