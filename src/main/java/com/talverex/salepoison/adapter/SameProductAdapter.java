/*
 * RecyclerView adapter for product cards. Each card is filled by MoreProductAdapter.bindProduct,
 * and a tap opens ProductViewActivity with that product's idx.
 */
package com.talverex.salepoison.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/** The horizontal "same products" row of the product page (get_view_list same_contents.list); a tap opens that product. */
public class SameProductAdapter extends RecyclerView.Adapter<SameProductAdapter.Holder> {
    private final Context context;
    private final ArrayList<JSONObject> items;

    public SameProductAdapter(Context context, ArrayList<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_product_same, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final JSONObject product = items.get(position);
        // Reuses the grid's binding, so row_product_same must contain the same view ids as the
        // grid row.
        MoreProductAdapter.bindProduct(holder.itemView, product);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProductViewActivity.class);
            // A product without idx is passed as 0.
            intent.putExtra("idx", product.optInt("idx"));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
