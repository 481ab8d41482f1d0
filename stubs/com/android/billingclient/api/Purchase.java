// Stand-in for Google Play Billing (a billing service, not rebuilt here): it answers unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;

public class Purchase {
    private final ArrayList<String> skus;

    /**
     * Here the arguments are SKUs; the real constructor takes purchase JSON and a signature.
     */
    public Purchase(String... skus) {
        this.skus = new ArrayList<>(Arrays.asList(skus));
    }

    public ArrayList<String> getSkus() {
        return skus;
    }
}
