/*
 * Stand-in for the maker's Google billing module (not served): receives product prices by sku.
 */
package com.fennolor.googlebillingv3;

import java.util.Map;

public interface GoogleBillingV3GetPriceCallback {
    void onGetPriceCallBack(Map<String, String> prices);
}
