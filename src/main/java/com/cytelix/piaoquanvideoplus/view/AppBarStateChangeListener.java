package com.cytelix.piaoquanvideoplus.view;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns app bar offsets into states: 0 expanded, 1 collapsed, 2 in between (reported on change only).
 * Java, so subclasses may declare the AppBarLayout parameter nullable or not.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * -1 matches none of 0, 1 or 2, so the first offset always reports a state.
     */
    private int state = -1;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Runs for every offset before the state check, including offsets that leave the state
        // unchanged.
        onAppBarOffsetChanged(appBarLayout, verticalOffset);
        int s = verticalOffset == 0 ? 0 : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? 1 : 2;
        if (s != state) {
            state = s;
            onStateChanged(appBarLayout, s);
        }
    }

    public void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) { }

    public abstract void onStateChanged(AppBarLayout appBarLayout, int state);
}
