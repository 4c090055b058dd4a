/*
 * Base for the exhibition list fragments. It wires a RecyclerView to a scroll-to-top arrow that
 * belongs to MainActivity, rebuilds its own view on reload, and for a GiftFragment of type "7"
 * shows or hides a sticky theme tab based on the scroll offset. The host must be MainActivity,
 * because onActivityCreated casts the activity to get the arrow. setFab and onActivityCreated must
 * both have run before moveToTopPosition or any scroll, because those rely on the fields these two
 * set. setTodayDeliveryStatus copies a delivery flag from a server array into GlobalData.
 */
package com.talverex.salepoison.exhibition;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talverex.salepoison.activity.MainActivity;
import com.talverex.salepoison.util.DensityUtil;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.fragment.GiftFragment;
import com.talverex.salepoison.version2.util.DLog;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseFragment extends Fragment {
    private String type;

    public int themeID = 0;
    private RecyclerView recyclerView;

    public SparseIntArray childSizeMap;
    private ImageView ivTopArrow;    //top button image view

    // 배너 본 위치 구하기 위함
    public int themeChildHeight;
    /**
     * Together with themeChildHeight, these pixel heights form the sticky tab threshold in
     * onScrolled. Both stay 0 until they are assigned.
     */
    public int bannerChildHeight;
    /**
     * Holds this same instance so the anonymous scroll listener can test whether it is a
     * GiftFragment.
     */
    private BaseFragment fragment;

    public void moveToTopPosition() {
        // Stopping the scroll first keeps an ongoing fling from carrying the list away from the
        // top after the jump. The arrow is hidden directly instead of waiting for the scroll
        // listener.
        recyclerView.stopScroll();
        ivTopArrow.setVisibility(View.GONE);
        recyclerView.getLayoutManager().scrollToPosition(0);
    }

    public void stopScroll() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ivTopArrow = ((MainActivity) getActivity()).ftopIv;

        fragment = this;

        childSizeMap = new SparseIntArray();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }


    public void reload() {
        // commitNow runs each transaction at once, so the view is destroyed and recreated before
        // reload returns.
        if (getFragmentManager().beginTransaction() != null) {
            // Detach and attach in one transaction cancel out and keep the old view: two rebuild it.
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.detach(this);
            fragTransaction.commitNow();
            fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.attach(this);
            fragTransaction.commitNow();
        }
    }

    public void reloadTheme(String themeid) {
        // themeid must be a decimal integer string, otherwise NumberFormatException is thrown
        // before the reload.
        themeID = Integer.parseInt(themeid);

        reload();
    }

    public void requestData(boolean isListItemListClear) {
        DLog.i(getClass().getSimpleName(), "requestData and List item clear is " + isListItemListClear);
    }


    protected void setFab(RecyclerView _recyclerView) {

        recyclerView = _recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the fragment the user currently sees updates the shared arrow, so hidden
                // fragments do not change it.
                if (!getUserVisibleHint()) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // This returns -1 when no item is fully visible, for example when one tall row
                // fills the screen. -1 matches neither branch, so the arrow stays as it is.
                int firstVisibleITemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisibleITemPosition > 0) {
                    // show
                    if (ivTopArrow.getVisibility() == View.GONE) {
                        ivTopArrow.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
                        ivTopArrow.setVisibility(View.VISIBLE);
                    }
                } else if (firstVisibleITemPosition == 0) {
                    // hide
                    if (ivTopArrow.getVisibility() == View.VISIBLE) {
                        ivTopArrow.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
                        ivTopArrow.setVisibility(View.GONE);
                    }
                }


                // type is compared as the string "7", and only a GiftFragment gets the sticky tab
                // handling.
                if (!TextUtils.isEmpty(type) && type.equals("7") && fragment != null && fragment instanceof GiftFragment) {
                    GiftFragment giftFragment = (GiftFragment) fragment;

                    // The tab appears once this offset passes the banner height plus the theme
                    // height minus 73dp. For example, with a 300px banner, a 400px theme area and
                    // 73dp taken as 219px, the threshold is 481px, so scrollY 500 shows the tab.
                    int scrollY = giftFragment.getOffset();

                    // 배너와 테마 영역을 지나 스크롤되면 상단 고정 테마 탭 표시
                    if (scrollY > (bannerChildHeight + themeChildHeight - DensityUtil
                            .dpToPx(getContext(), 73))) {
                        // With no measured theme area, the tab stays hidden even past the
                        // threshold.
                        if (themeChildHeight > 0) {
                            ivTopArrow.setVisibility(View.VISIBLE);

                            giftFragment.getStickyTopLayout().setVisibility(View.VISIBLE);
                            // The chip row is reset to its start the first time the tab appears
                            // after isThemeList was set. The flag is then cleared so later scroll
                            // events leave the row alone.
                            if (giftFragment.isThemeList()) {
                                giftFragment.getScrollView().setScrollX(0);
                                giftFragment.setThemeList(false);
                            }
                        } else {
                            giftFragment.getStickyTopLayout().setVisibility(View.INVISIBLE);
                        }
                    } else {
                        //선택된 테마 칩이 가운데 오도록 스크롤
                        if (giftFragment.isChipCheck()) {
                            // The scroll X is the chip's left edge minus half the layout width
                            // plus half the chip width. For example, chip x 600, chip width 200
                            // and layout width 1000 give 600 - 500 + 100 = 200.
                            giftFragment.getScrollView().scrollTo(Math.round(giftFragment.getChipThemes().get(giftFragment.getThemePosition()).getX()
                                    - giftFragment.getStickyTopLayout().getWidth() / 2
                                    + giftFragment.getChipThemes().get(giftFragment.getThemePosition()).getWidth() / 2), 0);
                        } else {
                            giftFragment.getScrollView().scrollTo(0, 0);
                        }

                        //테마텝 비활성화
                        giftFragment.getStickyTopLayout().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    protected void setTodayDeliveryStatus(JSONArray shipGroupJsonArray) {
        // Null or empty input leaves GlobalData untouched.
        if (shipGroupJsonArray == null || shipGroupJsonArray.length() < 1) {
            return;
        }

        String todayStatus = GlobalData.getInstance().todayStatus;
        try {
            // The scan stops at the first entry that changes the status. A 1 sets the first flag
            // when the stored status is not "today", and a 4 sets the second flag when it is not
            // "tomorrow". For example, [4, 1] with status "today" sets (false, true). An element
            // that is not an integer ends the scan silently.
            for (int i = 0; i < shipGroupJsonArray.length(); i++) {
                if (shipGroupJsonArray.getInt(i) == 1 && !todayStatus.equals("today")) {
                    GlobalData.getInstance().setTodayShipStatus(true, false);
                    return;
                } else if (shipGroupJsonArray.getInt(i) == 4 && !todayStatus.equals("tomorrow")) {
                    GlobalData.getInstance().setTodayShipStatus(false, true);
                    return;
                }
            }
        } catch (JSONException e) {
        }
    }
}
