// Stand-in for com.anjlab.android.iab.v3.BillingProcessor (anjlab in-app billing library, not
// served), the MyIAP.bp field: the stand-in holds no connection to a billing service, so release()
// has nothing to let go of.
package com.anjlab.android.iab.v3;

public class BillingProcessor {

    BillingProcessor() {
    }

    public void release() {
    }
}
