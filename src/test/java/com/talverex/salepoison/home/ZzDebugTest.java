package com.talverex.salepoison.home;

import android.app.Dialog;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.exhibition.ExhibitionDetailActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;

public class ZzDebugTest extends HomeTest {
    @Test
    public void debug() {
        ShadowLog.stream = System.out;
        Intent i = new Intent(app, ExhibitionDetailActivity.class).putExtra("special_idx", "31");
        ExhibitionDetailActivity a = Robolectric.buildActivity(ExhibitionDetailActivity.class, i).setup().get();
        waitFor(() -> false, 3000);
        RecyclerView rv = a.findViewById(R.id.rvExhibitionDetail);
        System.out.println("DBG count=" + rv.getAdapter().getItemCount() + " toast=" + ShadowToast.getTextOfLatestToast());
        Intent j = new Intent(app, ExhibitionDetailActivity.class).putExtra("special_idx", "33");
        Robolectric.buildActivity(ExhibitionDetailActivity.class, j).setup().get();
        waitFor(() -> false, 3000);
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DBG dialog " + d + " " + d.isShowing());
        MainActivity main = MainActivityTest.agreedMain(mainIntentFromSplash(null));
        System.out.println("DBG banner extra " + main.getIntent().getSerializableExtra("banner"));
        waitFor(() -> false, 4000);
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DBG dialog2 " + d + " " + d.isShowing());
    }
}
