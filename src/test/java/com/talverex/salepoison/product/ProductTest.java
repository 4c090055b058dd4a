package com.talverex.salepoison.product;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.ShopTest;
import com.talverex.salepoison.activity.ProductViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The product area's tests open the product page as the lists do: an intent with the product's idx. */
abstract class ProductTest extends ShopTest {

    protected ActivityController<ProductViewActivity> controller;

    /** ProductViewActivity as a list row starts it, once its detail has arrived from the stand-in. */
    protected ProductViewActivity openProduct(int idx) {
        Intent intent = new Intent(app, ProductViewActivity.class).putExtra("idx", idx);
        controller = Robolectric.buildActivity(ProductViewActivity.class, intent).setup();
        ProductViewActivity activity = controller.get();
        assertTrue("detail loaded", waitFor(() -> activity.isFinishing()
                || text(activity, R.id.tvSubject).length() > 0, 15000));
        return activity;
    }

    protected static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap as the user makes it: later than the app's double-tap guard (ViewUtil, 1 s). */
    protected static void tap(View v) {
        waitFor(() -> false, 1100);
        v.performClick();
    }

    protected Intent nextStarted(Class<?> cls) {
        for (Intent i : startedActivities()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }
}
