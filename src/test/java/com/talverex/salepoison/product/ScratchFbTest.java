package com.talverex.salepoison.product;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScratchFbTest extends ProductTest {
    @Test
    public void fb() {
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        ProductViewActivity a = openProduct(102);
        tap(a.findViewById(R.id.llLink));
        ShadowDialog.getLatestDialog().findViewById(R.id.llShareFacebook).performClick();
        waitFor(() -> false, 1000);
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) System.out.println("STARTED " + i + " " + i.getExtras());
        System.out.println("CHANNELS " + server.data.getAsJsonObject("product_details").get("share_channels"));
        System.out.println("LINK " + text(a, R.id.tvLink));
    }
}
