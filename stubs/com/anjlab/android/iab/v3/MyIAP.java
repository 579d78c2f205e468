// Stand-in for com.anjlab.android.iab.v3.MyIAP (the maker's billing wrapper around the anjlab in-app
// billing library, not served; Google Play billing is out of reach here). It answers unpaid: the
// list of bought SKUs is empty and a purchase does not go through. Only a test's own call to
// markPurchasedForTest(sku) makes a SKU bought. Answers come later on the main looper.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anjlab.android.iab.v3.interfaces.ListPurchaseInterface;
import com.anjlab.android.iab.v3.interfaces.PurchaseInterface;

import java.util.ArrayList;
import java.util.List;

public class MyIAP {

    private static MyIAP instance;

    public BillingProcessor bp;
    private final List<String> purchased = new ArrayList<>();

    private MyIAP() {
    }

    public static MyIAP getInstance() {
        if (instance == null) {
            instance = new MyIAP();
        }
        return instance;
    }

    public void init(Activity activity) {
        bp = new BillingProcessor();
    }

    public void getListPurchased(ListPurchaseInterface callback) {
        List<String> list = new ArrayList<>(purchased);
        new Handler(Looper.getMainLooper()).post(() -> callback.listPurchase(list));
    }

    /** A purchase never goes through here; a SKU a test marked bought is reported as owned. */
    public void purchase(Activity activity, String sku, PurchaseInterface callback) {
        boolean owned = purchased.contains(sku);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (owned) {
                callback.onPurchased(sku);
            } else {
                callback.onNotPurchased(sku);
            }
        });
    }

    /** For tests only: marks the SKU as bought. */
    public void markPurchasedForTest(String sku) {
        purchased.add(sku);
    }
}
