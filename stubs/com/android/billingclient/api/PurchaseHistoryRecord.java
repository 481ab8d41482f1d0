// Stand-in for Google Play Billing (a billing service, not rebuilt here): it answers unpaid.
package com.android.billingclient.api;

/**
 * Empty here; the real record carries SKUs, token and purchase time.
 */
public class PurchaseHistoryRecord {
}
