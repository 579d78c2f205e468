// Stand-in for the purchase result callback of the maker's billing wrapper (anjlab in-app billing,
// not served): told whether MyIAP.purchase(...) bought the SKU.
package com.anjlab.android.iab.v3.interfaces;

public interface PurchaseInterface {

    void onPurchased(String sku);

    void onNotPurchased(String sku);
}
