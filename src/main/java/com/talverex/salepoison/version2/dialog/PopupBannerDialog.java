/*
 * Shows a full-screen, non-cancelable dialog that pages through the banner items of a
 * BannerInfoResponse in a ViewPager and, when enabled, advances the page on a countdown. The mode
 * string ("start" or "end") picks the stored auto flag and interval, the key that "stop watching
 * today" writes, the close button label, and whether closing or Back calls finishAffinity on the
 * host activity instead of just dismissing. onCreate builds the views first, then wires the
 * countdown so that each expiry moves one page forward. Page scroll states cancel and re-arm the
 * countdown. isEndBannerFinish records that the dialog ended by opening content or by finishing
 * the activity.
 */
package com.talverex.salepoison.version2.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.adapter.PopBannerPagerAdapter;
import com.talverex.salepoison.version2.message.BannerInfoResponse;
import com.talverex.salepoison.version2.util.CountDownUtil;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.util.DensityUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 한 화면에 띄어지며 좌우 페이저로 움직이며, CountDown을 통해 자동 Scroll 된다.
 * 전체 View 클릭시 Content 페이지로 이동, 오늘 그만보기 클릭시 종류별로 클릭 시각을 저장한다.
 */
public final class PopupBannerDialog extends Dialog implements View.OnClickListener {
  /**
   * Seconds between automatic page turns when the stored interval is missing or below 1; it is
   * multiplied by 1000 before being passed to the countdown.
   */
  public static final int DEFAULT_INTERVAL = 3;
  private final AppCompatActivity activity;
  private final BannerInfoResponse message;
  private final ArrayList<ImageView> indicatorImageViews = new ArrayList<>();
  private ViewPager viewPager;
  /**
   * Drives automatic paging; it is enabled only while isAuto holds, always with interval * 1000 as
   * the argument.
   */
  private CountDownUtil countDownUtil = new CountDownUtil(0);
  private int interval;
  /**
   * Read by the adapter, the page listener, setIndicator and dismiss, so it must reach its final
   * value in initView before the adapter is built.
   */
  private boolean isAuto;
  private boolean isEndBannerFinish;

  public PopupBannerDialog(AppCompatActivity activity, BannerInfoResponse message) {
    super(activity);
    this.activity = activity;
    this.message = message;
    // getIntervalFromSp also sets isAuto as a side effect, so it must run before initView reads
    // that flag.
    interval = getIntervalFromSp();
  }

  private int getIntervalFromSp() {
    // Example: in mode "end", a stored popupEndInterval of 0 gives 3 and a stored 5 gives 5; any
    // other mode turns auto off and uses the default.
    switch (message.getMode()) {
      case "start":
        isAuto = GlobalData.getInstance().sphHelper.getBoolean("popupStartIsAuto", false);
        int data = GlobalData.getInstance().sphHelper.getInt("popupStartInterval");
        return data < 1 ? DEFAULT_INTERVAL : data;
      case "end":
        isAuto = GlobalData.getInstance().sphHelper.getBoolean("popupEndIsAuto", false);
        data = GlobalData.getInstance().sphHelper.getInt("popupEndInterval");
        return data < 1 ? DEFAULT_INTERVAL : data;
    }
    isAuto = false;
    return DEFAULT_INTERVAL;
  }

  /**
   * 콘텐츠 타입별 실행
   */
  private void goBannerContents(int currentPosition) {
    // Opens the clicked item by its type and its item index as a string, then sets the finish flag
    // before dismissing, so the flag is already true once the dialog is gone.
    ViewUtil.goBannerContents(getContext(),
        message.getContent().get(currentPosition).getType(),
        String.valueOf(message.getContent().get(currentPosition).getItemIdx()));
    isEndBannerFinish = true;
    dismiss();
  }

  private void initView() {
    // Dialog 크기설정
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // Dims the screen behind the transparent, full-screen window to 70 percent.
      window.setDimAmount(0.7F);

      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.windowAnimations = R.style.AnimationPopupStyle;
      window.setAttributes(layoutParams);
    }

    // Dialog Cancelable 설정
    setCancelable(false);

    // Contents 설정

    viewPager = findViewById(R.id.vpContents);

    // 이미지가 1장일때는 오토로 설정해도 자동으로 안돌아가게 한다
    if (message.getContent().size() < 2) {
      // A single item never auto-scrolls, so no countdown starts in onCreate and the arrows follow
      // the page position.
      isAuto = false;
    }

    viewPager.setAdapter(new PopBannerPagerAdapter(Glide.with(activity),
        message.getContent(), new PopBannerPagerAdapter.OnPopupBannerListener() {
      @Override
      public void onBannerClick(int index) {
        goBannerContents(index);
      }
    }, isAuto));
    // Keeps two pages loaded on each side of the current one.
    viewPager.setOffscreenPageLimit(2);

    // Auto 가능 시에 처음 위치를 중간값으로 설정
    // 이 방법은 아주 큰 값을 넣어주고 시작하는 방법
    if (isAuto) {
      // Starting far into the range lets the user swipe backward as well; with 4 items the pager
      // starts at 400, and 400 % 4 = 0 shows the first item. The listener is not attached yet, so
      // setIndicator(0, ...) below lights the first dot.
      viewPager.setCurrentItem(100 * message.getContent().size());
    }

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        setIndicator(position, message.getContent().size());
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // Without auto paging there is no countdown to manage.
        if (!isAuto) {
          return;
        }

        switch (state) {
          case ViewPager.SCROLL_STATE_DRAGGING: {
            // Stops the timer during a drag so the page does not turn mid-gesture. Every settled
            // scroll, including an automatic one, reaches IDLE and restarts a full interval.
            countDownUtil.cancel();
            break;
          }
          case ViewPager.SCROLL_STATE_IDLE: {
            countDownUtil.enable(interval * 1000);
            break;
          }
        }
      }
    });

    // 좌우 버튼 설정
    findViewById(R.id.ivLeft).setOnClickListener(this);
    findViewById(R.id.ivRight).setOnClickListener(this);

    // 오늘은 그만 보기 설정
    findViewById(R.id.tvStopWatchingToday).setOnClickListener(this);

    findViewById(R.id.tvClose).setOnClickListener(this);

    // Indicator 설정
    setIndicator(0, message.getContent().size());

    TextView tvClose = findViewById(R.id.tvClose);
    // Only "start" mode gets the close label; other modes show the finish label, matching onClick,
    // where "end" finishes the activity.
    tvClose.setText(Objects.equals(message.getMode(), "start") ? getContext().getString(R.string.title_dialog_close) :
        getContext().getString(R.string.title_dialog_finish));
  }

  /**
   * 좌우 버튼 노출과 현재 위치의 Indicator를 설정한다.
   */
  private void setIndicator(int position, int itemTotalSize) {

    if (message.getContent().size() <= 1) {
      return;
    }

    // Maps the pager position onto the item list; with 4 items, position 403 lights dot 3.
    int realPosition = position % itemTotalSize;

    // 2장 이상일떄는 마지막이면 버튼을 숨긴다.
    // auto일때는 좌우 버튼을 모두 숨긴다.
    if (isAuto) {
      findViewById(R.id.ivLeft).setVisibility(View.GONE);
      findViewById(R.id.ivRight).setVisibility(View.GONE);
    } else {
      // In manual mode the position equals the item index, so with 3 items, position 0 shows only
      // the right arrow and position 2 only the left.
      findViewById(R.id.ivLeft).setVisibility(position > 0 ? View.VISIBLE : View.GONE);
      findViewById(R.id.ivRight).setVisibility(position < message.getContent().size() - 1 ? View.VISIBLE : View.GONE);
    }

    LinearLayout llIndicator = findViewById(R.id.llIndicator);
    // The dots are created on the first call only, one per item, with a 5 dp right margin on all
    // but the last; later calls reset every dot to disabled.
    if (llIndicator.getChildCount() == 0) {
      indicatorImageViews.clear();
      for (int i = 0; i < itemTotalSize; i++) {
        ImageView imageView = new ImageView(getContext());
        if (i == itemTotalSize - 1) {
          imageView.setLayoutParams(new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
          ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), 5);
          imageView.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));
        }

        imageView.setImageResource(R.drawable.shape_pop_banner_indicator_disable);
        ((LinearLayout)findViewById(R.id.llIndicator)).addView(imageView);
        indicatorImageViews.add(imageView);
      }
    } else {
      for (ImageView iv : indicatorImageViews) {
        iv.setImageResource(R.drawable.shape_pop_banner_indicator_disable);
      }
    }

    // Then only the current item's dot is enabled.
    indicatorImageViews.get(realPosition).setImageResource(R.drawable.shape_pop_banner_indicator_enable);
  }

  /**
   * Saves the current time under a key for the mode; any other mode stores nothing but still
   * dismisses.
   */
  private void stopItToday() {
    if (Objects.equals(message.getMode(), "start")) {
      GlobalData.getInstance().sphHelper.putLong("popupBannerStart", System.currentTimeMillis());
    } else if (Objects.equals(message.getMode(), "end")) {
      GlobalData.getInstance().sphHelper.putLong("popupBannerEnd", System.currentTimeMillis());
    }
    dismiss();
  }

  @Override
  public void dismiss() {
    // The countdown is only enabled in auto mode, so it is disabled only then.
    if (isAuto) {
      countDownUtil.disable();
    }
    super.dismiss();
  }

  public BannerInfoResponse getMessage() {
    return message;
  }

  public boolean isEndBannerFinish() {
    return isEndBannerFinish;
  }

  @Override
  public void onBackPressed() {
    // end 일때에는 백키로 앱을 종료한다.
    if (Objects.equals(message.getMode(), "end")) {
      isEndBannerFinish = true;
      activity.finishAffinity();
    } else {
      dismiss();
    }

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivLeft:
        // The arrows step one page with smooth scrolling; onPageSelected then updates the
        // indicator.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        break;
      case R.id.ivRight:
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        break;
      case R.id.tvStopWatchingToday:
        stopItToday();
        break;
      case R.id.tvClose:
        if (Objects.equals(message.getMode(), "end")) {
          isEndBannerFinish = true;
          activity.finishAffinity();
        } else {
          dismiss();
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to come before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_popup_banner);
    // initView needs the content view and may clear isAuto, so the check below sees the final
    // value.
    initView();

    countDownUtil.setOnCountDownListener(new CountDownUtil.OnCountDownListener() {
      @Override
      public void onTick(String time) {

      }

      @Override
      public void onCountDown() {
        // Skips page turns once the dialog is no longer showing.
        if (isShowing()) {
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
      }
    });

    if (isAuto) {
      // First countdown start; later restarts come from the IDLE scroll state.
      countDownUtil.enable(interval * 1000);
    }
  }

  /**
   * Lets callers set or reset the finish flag that getters report.
   */
  public void setEndBannerFinish(boolean endBannerFinish) {
    isEndBannerFinish = endBannerFinish;
  }

  @Override
  public void show() {
    // Any exception from showing is logged under the class's simple name and not rethrown.
    try {
      super.show();
    } catch (Exception e) {
      DLog.e(PopupBannerDialog.class.getSimpleName(), e.getLocalizedMessage());
    }
  }
}
