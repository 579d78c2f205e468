// Stand-in for com.anjlab.android.iab.v3.interfaces.ListPurchaseInterface (the maker's billing
// wrapper around the anjlab in-app billing library, not served): receives the SKUs bought.
package com.anjlab.android.iab.v3.interfaces;

import java.util.List;

public interface ListPurchaseInterface {

    void listPurchase(List<String> list);
}
