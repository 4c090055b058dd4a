/*
 * Runs a RecyclerView whose list mixes header rows and content rows, told apart by each model's
 * type field (HEADER or CONTENTS), and lets a tap on a header fold or unfold the content rows
 * beneath it. Folding and unfolding edit the shared itemList in place. A collapsed header keeps
 * its content strings in invisibleContents, while an expanded one has those strings as CONTENTS
 * rows right after it and invisibleContents set to null. onBindViewHolder reads that null state to
 * pick the arrow icon, and the click handler switches between the two states and notifies the
 * adapter of the exact range changed.
 */
package com.talverex.salepoison.version2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.ViewModel.NoticeViewModel;

import java.util.ArrayList;

/***
 * 펼치기/접기
 * RecyclerView
 */
public class ExpandableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the caller and changed directly by the click handler, so rows are inserted into and
     * removed from the very list that was passed in.
     */
    private ArrayList<NoticeViewModel> itemList;

    public static final int HEADER = 0;
    public static final int CONTENTS = 1;

    public ExpandableListAdapter(ArrayList<NoticeViewModel> itemList){
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {   // row가 현재 화면에 표시되는 순간 호출--> 데이터를 holder에 바인딩
        // 각 뷰홀더별로 처리
        final NoticeViewModel viewModel = itemList.get(position);

        switch (viewModel.type) {
            case HEADER : {
                final ListHeaderViewHolder headerHolder = (ListHeaderViewHolder) holder;
                // Rebound on every bind because holders are recycled. The click handler finds the
                // header's current index from this model, not from the position captured at bind
                // time, which may have shifted after other headers expanded or collapsed.
                headerHolder.referenceItem = viewModel;
                headerHolder.tvTitle.setText(viewModel.title);
                headerHolder.tvRegDate.setText(viewModel.regDate);

                // null means the header is expanded, so arrow_my_p is shown. A list means
                // collapsed, shown with arrow_my_n.
                if (viewModel.invisibleContents == null) {
                    headerHolder.ivArrow.setImageResource(R.drawable.arrow_my_p);
                }
                else{
                    headerHolder.ivArrow.setImageResource(R.drawable.arrow_my_n);
                }

                headerHolder.rlRowNotice.setOnClickListener(new View.OnClickListener(){  // 헤더 클릭을 감지하는 온클릭
                    @Override
                    public void onClick(View v) {
                        int count = 0;
                        // Expanded: collapse it by moving each following CONTENTS row's first
                        // invisibleContents entry back into this header. This stops at the end of
                        // the list or at the next non-CONTENTS row.
                        if(viewModel.invisibleContents == null){
                            viewModel.invisibleContents = new ArrayList<>();

                            int position = itemList.indexOf(headerHolder.referenceItem);
                            int nextPosition = position +1;
                            while(itemList.size() > nextPosition && itemList.get(nextPosition).type == CONTENTS){
                                // Removing at nextPosition shifts the next child into the same
                                // index, so the index stays fixed while count grows.
                                viewModel.invisibleContents.add(itemList.remove(nextPosition).invisibleContents.get(0));
                                count++;
                            }
                            // Example: a header at 2 with children at 3 and 4 gives count 2, so
                            // the removed range starts at 3 with length 2.
                            notifyItemRangeRemoved(nextPosition, count);
                            headerHolder.ivArrow.setImageResource(R.drawable.arrow_my_n);
                        }
                        else{
                            // Collapsed: expand it by inserting one CONTENTS row per stored string
                            // directly after the header, in their stored order.
                            int position = itemList.indexOf(headerHolder.referenceItem);
                            int nextPosition = position + 1;

                            for(String content : viewModel.invisibleContents){
                                itemList.add(nextPosition, new NoticeViewModel(ExpandableListAdapter.CONTENTS, content));
                                nextPosition++;
                            }
                            // nextPosition advances once per insert. For a header at 2 with three
                            // strings it ends at 6, and the range starts at 3 with length 6 - 2 -
                            // 1 = 3.
                            notifyItemRangeInserted(position + 1, nextPosition - position - 1);
                            headerHolder.ivArrow.setImageResource(R.drawable.arrow_my_p);
                            // Cleared only after the loop has read every string. null now marks
                            // the header as expanded.
                            viewModel.invisibleContents = null;
                        }
                    }
                });
                break;
            }
            case CONTENTS : {
                final ListChildViewHolder childHolder = (ListChildViewHolder) holder;
                // Pins text zoom at 100 percent before loading the content.
                childHolder.wvNotice.getSettings().setTextZoom(100);
                // The model's url field is rendered as an HTML string, not fetched as an address,
                // with UTF-8 encoding.
                childHolder.wvNotice.loadData(viewModel.url, "text/html; charset=UTF-8", "UTF-8");
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {  // 뷰홀더 객체가 필요할 때 마다 자동으로 호출
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // Only CONTENTS gets the child layout. HEADER and any other value fall through to the
        // header layout.
        switch (viewType){
            case CONTENTS :
                view = inflater.inflate(R.layout.row_notice_child, parent, false);
                return new ListChildViewHolder(view);
            case HEADER :
                default:
                    view = inflater.inflate(R.layout.row_notice_header, parent, false);
                    return new ListHeaderViewHolder(view);
        }
    }

    // 뷰홀더 생성
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRowNotice;     // row 전체
        TextView tvTitle;           // 제목
        TextView tvRegDate;         // 등록일
        ImageView ivArrow;            // 펼침/접힘 화살표
        /**
         * The model this holder was last bound to. The click listener reads it to locate the
         * header in itemList.
         */
        NoticeViewModel referenceItem;

        ListHeaderViewHolder(View rowView){
            super(rowView);
            rlRowNotice = rowView.findViewById(R.id.rlRowNotice);
            tvTitle = rowView.findViewById(R.id.tvNotice);
            tvRegDate = rowView.findViewById(R.id.tvDate);
            ivArrow = rowView.findViewById(R.id.ivArrow);
        }
    }

    private static class ListChildViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llExpandable;
        WebView wvNotice;         // 공지 내용

        ListChildViewHolder(View rowView){
            super(rowView);
            llExpandable = rowView.findViewById(R.id.llExpandable);
            wvNotice = rowView.findViewById(R.id.wvNotice);
        }
    }
}
