/*
 * Callbacks IAPManager uses to report owned products and billing availability.
 */
package com.sellelin.tiktokdownloadervideo;

public interface IBilling {
    void billingOk(String skuId,boolean enableAds);
    void enableOrDisableButtons(boolean enabled);
}
