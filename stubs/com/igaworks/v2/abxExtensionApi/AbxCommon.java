// Stand-in for IGAWorks AdBrix Remastered (com.igaworks.v2), which is not served: the members the app calls.
package com.igaworks.v2.abxExtensionApi;

import com.igaworks.v2.core.AdBrixRm;

import java.util.List;

/** Commerce events for the attribution service. */
public final class AbxCommon {
    private AbxCommon() { }

    public static void purchase(String orderId, List<AdBrixRm.CommerceProductModel> products, double orderSales,
                                double discount, double deliveryCharge, AdBrixRm.CommercePaymentMethod method,
                                AdBrixRm.CommonProperties.Purchase properties) {
        AdBrixRm.event("purchase", orderId + " " + products + " " + orderSales + " " + discount + " " + deliveryCharge + " "
                + method + " " + properties);
    }
}
