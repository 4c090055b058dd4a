/*
 * Backs an exhibition detail RecyclerView with a list of BaseExhibitionMessage rows, each choosing
 * its layout through its own viewType field. HEADER rows are bound by
 * ExhibitionDetailHeaderViewHolder and PRODUCT rows by ExhibitionDetailProductViewHolder, and each
 * holder does its own binding from the message at its position. While rows bind, the adapter asks
 * the OnLoadMoreListener for more data once binding nears the end of the list.
 */
package com.talverex.salepoison.exhibition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.view.OnLoadMoreListener;

import java.util.ArrayList;

public class ExhibitionDetailAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected static final int HEADER = 0;
    protected static final int PRODUCT = 1;

    private ArrayList<BaseExhibitionMessage> contentsList = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;

    public ExhibitionDetailAdapter(OnLoadMoreListener onLoadMoreListener_) {
        onLoadMoreListener = onLoadMoreListener_;
    }

    @Override
    public int getItemCount() {
        return this.contentsList.size();
    }

    @Override
    public long getItemId(int position) {
        return contentsList.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        BaseExhibitionMessage baseMessage = contentsList.get(position);
        // The value must be HEADER or PRODUCT and match the message class that holder casts to,
        // since onCreateViewHolder builds holders for only these two.
        return baseMessage.viewType;
    }

    /**
     * Swaps the list reference without copying it and without any notify call, so the RecyclerView
     * only redraws after a notify made elsewhere.
     */
    public void setData(ArrayList<BaseExhibitionMessage> data) {
        contentsList = data;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int i) {
        // The check is exact: with 30 items it fires when position 21 binds, and again whenever
        // that position is rebound. Lists shorter than nine items never trigger it.
        if (i == (contentsList.size() - 9)) {
            onLoadMoreListener.onLoadMore();
        }
        holder.onBindViewHolder(contentsList.get(i), i);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exhibition_detail_header, parent, false);
                return new ExhibitionDetailHeaderViewHolder(view);
            case PRODUCT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_list_type, parent, false);
                return new ExhibitionDetailProductViewHolder(view);
        }
        return null;
    }
}
