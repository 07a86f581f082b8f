/*
 * Wraps a Play Billing client for the single in-app product "removeads_1". setup must run first:
 * it stores the activity and callback, builds the client with this object as the purchase listener
 * and connects. A successful connection enables the buttons, replays purchase history and fetches
 * product details, both asynchronously. Each new purchase is consumed, and on success its SKU is
 * flagged true in the "top9" preferences and reported through billingOk. Restored history entries
 * are flagged and reported the same way. isSkuId reads that flag, and buyProduct works only after
 * the product details have arrived.
 */
package com.sellelin.tiktokdownloadervideo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class IAPManager implements PurchasesUpdatedListener {

    /**
     * Null until setup runs; isSkuId checks for that, but the other methods assume setup was
     * called.
     */
    private Activity context;
    private IBilling iBilling;
    private BillingClient mBillingClient;

    public void setup(final Activity _context, IBilling _iBilling) {
        context = _context;
        iBilling = _iBilling;
        try {
            mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        enableOrDisableButtons(true);
                        // Both queries run asynchronously, so buyProduct called right after
                        // connecting may still find no details.
                        checkHistory();
                        getSkuDetails();
                    } else {
                        Toast.makeText(_context, "Check the google play account for the payment system", Toast.LENGTH_SHORT).show();
                        enableOrDisableButtons(false);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    enableOrDisableButtons(false);
                    Toast.makeText(_context, "The payment system is not currently valid", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with a null purchase list falls through to billingCanceled.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Consuming makes the product purchasable again, so ownership persists only
                // through the local "top9" flag.
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .setDeveloperPayload(purchase.getDeveloperPayload())
                                .build();

                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The SKU is flagged only after the consume succeeds; a failed consume
                            // leaves no flag and no callback.
                            billingSkuIdOk(purchase.getSku());
                            if (iBilling != null)
                                iBilling.billingOk(purchase.getSku(), true);
                        }
                    }
                });

            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            billingCanceled();
        } else
            billingCanceled();
    }

    private List<SkuDetails> listSkuDetails;

    private void getSkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("removeads_1");
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {
                // Stored whatever the response code, so a failed query can leave null here, which
                // buyProduct reports with a toast.
                listSkuDetails = skuDetailsList;
            }
        });
    }

    private void checkHistory() {
        // History includes consumed purchases, so a product bought earlier is flagged and reported
        // again on every successful connection.
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                    for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                        billingSkuIdOk(record.getSku());
                        if (iBilling != null)
                            iBilling.billingOk(record.getSku(), true);
                    }
                }
            }
        });
    }

    private void billingCanceled() {

    }

    private void enableOrDisableButtons(boolean enabled) {
        if (iBilling != null)
            iBilling.enableOrDisableButtons(enabled);
    }

    /**
     * The flag is only ever set to true; no code path clears it.
     */
    private void billingSkuIdOk(String skuId) {
        SharedPreferences top9Preferences = context.getSharedPreferences("top9", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = top9Preferences.edit();
        editor.putBoolean(skuId, true);
        editor.commit();
    }

    /**
     * Returns false before setup and for any SKU never flagged.
     */
    public boolean isSkuId(String skuId) {
        if (context==null)
            return false;
        SharedPreferences top9Preferences = context.getSharedPreferences("top9", Context.MODE_PRIVATE);
        return top9Preferences.getBoolean(skuId, false);
    }

    /**
     * A skuId that matches no loaded details does nothing silently.
     */
    public void buyProduct(String skuId) {
        if (listSkuDetails == null) {
            Toast.makeText(context, "listSkuDetails is null", Toast.LENGTH_SHORT).show();
            return;
        }
        for (SkuDetails details : listSkuDetails) {
            if (skuId.equals(details.getSku())) {
                buyProduct(details);
                break;
            }
        }
    }

    private void buyProduct(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The returned result is ignored; the purchase outcome arrives through onPurchasesUpdated.
        mBillingClient.launchBillingFlow(context, flowParams);
    }
}
