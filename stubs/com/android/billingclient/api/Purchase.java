// Stand-in for Google Play Billing (not served by any registry here): only the members the app calls.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The token here is built from the SKU, unlike the tokens Play issues.
     */
    public String getPurchaseToken() {
        return "token-" + sku;
    }

    public String getDeveloperPayload() {
        return "";
    }
}
