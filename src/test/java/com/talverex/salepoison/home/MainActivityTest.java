package com.talverex.salepoison.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.fragment.ProductListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the home screen as the splash opens it. */
public class MainActivityTest extends HomeTest {

    @Test
    public void homeShowsTheTabsAndTheHomeList() {
        Intent intent = mainIntentFromSplash(null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = c.get();
        waitFor(() -> false, 500);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + d + " showing=" + (d != null && d.isShowing()));
        for (Dialog x : ShadowDialog.getShownDialogs()) System.out.println("shown: " + x);
        TabLayout tabs = main.findViewById(R.id.tabs_v2);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("tab " + i + " " + tabs.getTabAt(i).getText());
        if (main.findViewById(R.id.tvConfirm) == null && d != null && d.findViewById(R.id.tvConfirm) != null) {
        }
        for (Dialog x : ShadowDialog.getShownDialogs()) {
            if (x.findViewById(R.id.tvConfirm) != null && x.isShowing()) x.findViewById(R.id.tvConfirm).performClick();
        }
        ProductListFragment f = (ProductListFragment) main.getCurrentFragment();
        assertTrue(waitFor(() -> f.getView() != null
                && ((RecyclerView) f.getView().findViewById(R.id.rvProduct)).getAdapter().getItemCount() > 1, 10000));
        RecyclerView rv = f.getView().findViewById(R.id.rvProduct);
        System.out.println("rows " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
    }
}
