/*
 * Splits clicks into single and double: a click within 300 ms of the previous one goes to
 * onDoubleClick, and any other click goes to onSingleClick.
 */
package com.sellelin.tiktokdownloadervideo;

import android.view.View;

public abstract class RFTikClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;

    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA){
            onDoubleClick(v);
        } else {
            onSingleClick(v);
        }
        // Every click, double or not, becomes the new reference, so three quick clicks give
        // single, double, double.
        lastClickTime = clickTime;
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
