/*
 * Binds each comment row from a JSON object parsed into Comment. A reply, meaning any cm_depth
 * other than "0" or empty, is indented and shows "@" with the name it answers. In mode 1 only,
 * rows written by the stored uid show the modify and delete icons. Clicks on the view ids passed
 * to setOnItemViewClickListener are reported with the row's position.
 */
package com.talverex.salepoison.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.model.Comment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Rows of a product's comments (get_view_cmt contents). In mode 1 the writer's own rows offer modify
 * and delete; a reply (cm_depth above 0) is indented and names the nickname it answers.
 */
public class CommentAdapter extends JsonListAdapter {

    public interface OnItemViewClickListener {
        void onItemViewClick(View view, int position);
    }

    private final int mode;
    private final String uid;
    private OnItemViewClickListener listener;
    /**
     * Empty until a listener is set, so by default rows get no click handlers.
     */
    private int[] clickableIds = new int[0];

    public CommentAdapter(Context context, ArrayList<JSONObject> items, int mode) {
        super(context, items);
        this.mode = mode;
        // The uid is read once here, so a login after the adapter is built does not change which
        // rows count as mine.
        this.uid = new SharedPrefHelper(context).getString("uid");
    }

    /** listener hears clicks on the views of each row with the given ids. */
    public void setOnItemViewClickListener(OnItemViewClickListener listener, int... viewIds) {
        this.listener = listener;
        this.clickableIds = viewIds;
        // Redraws so rows already on screen also get the new handlers.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = row(convertView, R.layout.row_comment, parent);
        Comment comment = new Comment(items.get(position));
        // For example, "1" is a reply, while "0" and "" are top-level comments.
        boolean reply = !"0".equals(comment.cmDepth) && !comment.cmDepth.isEmpty();

        ((TextView) view.findViewById(R.id.tvNickname)).setText(comment.cmName);
        TextView tvTarget = view.findViewById(R.id.tvCommentTarget);
        tvTarget.setVisibility(reply && !comment.cmTargetName.isEmpty() ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so a recycled row never keeps an old name.
        tvTarget.setText("@" + comment.cmTargetName);
        ((TextView) view.findViewById(R.id.tvCommentText)).setText(comment.cmTitle);
        ((TextView) view.findViewById(R.id.tvCommentDate)).setText(comment.cmDate);
        // For a reply, the left padding is three times the top padding (top 10 gives left 30).
        // Because left is always recomputed from top, a recycled row does not build up extra
        // indent.
        view.setPadding(reply ? view.getPaddingTop() * 3 : view.getPaddingTop(), view.getPaddingTop(),
                view.getPaddingRight(), view.getPaddingBottom());

        // An empty stored uid never matches, so without a login no row shows the modify and delete
        // icons.
        boolean mine = mode == 1 && !uid.isEmpty() && uid.equals(comment.cmMember);
        view.findViewById(R.id.ivModify).setVisibility(mine ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ivDelete).setVisibility(mine ? View.VISIBLE : View.GONE);

        // Handlers are attached again on every bind and capture this position, so a recycled view
        // reports its new row. Ids that the layout lacks are skipped.
        for (int id : clickableIds) {
            View target = view.findViewById(id);
            if (target != null) {
                target.setOnClickListener(v -> {
                    if (listener != null) listener.onItemViewClick(v, position);
                });
            }
        }
        return view;
    }
}
