package com.talverex.salepoison.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;

import org.junit.Test;

/** Job 6: the product page's detail, price, delivery, notices, seller and related products. */
public class ProductDetailTest extends ProductTest {

    @Test
    public void detailShowsWhatTheServerHasForTheProduct() {
        ProductViewActivity a = openProduct(102);
        assertEquals("무선 핸디 청소기", text(a, R.id.tvSubject));
        assertEquals("13,600", text(a, R.id.tvSalePrice));
        assertEquals("10", text(a, R.id.tvRate));
        assertEquals("2,500원", text(a, R.id.delivery_type_tv));
        assertEquals(3, ((ListView) a.findViewById(R.id.lvNoticeInfo)).getAdapter().getCount());
        assertTrue(waitFor(() -> ((GridView) a.findViewById(R.id.gvProductMore)).getAdapter() != null, 10000));
        assertTrue(((GridView) a.findViewById(R.id.gvProductMore)).getAdapter().getCount() > 0);
        assertTrue(((RecyclerView) a.findViewById(R.id.rvSame)).getAdapter().getItemCount() > 0);
        assertTrue(waitFor(() -> server.data.getAsJsonObject("product_details").getAsJsonObject("views").has("102"), 5000));
        assertEquals(View.GONE, a.findViewById(R.id.ivSoldOut).getVisibility());
    }
}
