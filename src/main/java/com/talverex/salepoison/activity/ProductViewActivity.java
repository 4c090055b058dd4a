/*
 * Shows one product's detail screen. It reads the product index from the launching intent and
 * requests the detail JSON. When the response arrives, applyProductDetail fills in prices,
 * delivery info, tabs, the option and description web views, comments and related products. When
 * the product has a video and is not sold out, the header becomes a two-page pager whose first
 * page plays an HLS stream through an ExoPlayer instance; the lifecycle methods release that
 * player and rebuild it, and landscape mode moves its output to a full-screen view. Comments are
 * paged, posted, edited and deleted through one endpoint that takes a mode parameter, while likes,
 * shares and views are reported through another.
 */
package com.talverex.salepoison.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.NativeInterface;
import com.talverex.salepoison.R;
import com.talverex.salepoison.adapter.CommentAdapter;
import com.talverex.salepoison.adapter.MoreProductAdapter;
import com.talverex.salepoison.adapter.NoticeInfoAdapter;
import com.talverex.salepoison.adapter.ProductToolbarContentsAdapter;
import com.talverex.salepoison.adapter.SameProductAdapter;
import com.talverex.salepoison.adapter.SellerAdapter;
import com.talverex.salepoison.helper.AppWebChromeClient;
import com.talverex.salepoison.helper.PagingHelper;
import com.talverex.salepoison.model.ProductDetailMessage;
import com.talverex.salepoison.model.ProductToolbarContentsModel;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.util.DensityUtil;
import com.talverex.salepoison.util.EditTextUtil;
import com.talverex.salepoison.util.LinkOpener;
import com.talverex.salepoison.util.NetworkUtils;
import com.talverex.salepoison.util.ShareUtil;
import com.talverex.salepoison.util.WebViewUtil;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.dialog.AlertDialog;
import com.talverex.salepoison.version2.dialog.InstallmentDialog;
import com.talverex.salepoison.version2.util.Constants;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.ResourceUtil;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.view.ActionDialog;
import com.talverex.salepoison.view.ActionDialogListener;
import com.talverex.salepoison.view.FixAppBarLayoutBehavior;
import com.talverex.salepoison.view.JasonWebView;
import com.talverex.salepoison.view.NonScrollableGridView;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductViewActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Compared with productDetail.soldout in isSoldOut, which treats this value, or an empty
     * value, as sold out.
     */
    public static final String STATE_SOLD_OUT = "1";
    /**
     * Compared with productDetail.status in applyProductDetail; a match shows a private-post toast
     * and closes the activity before anything is drawn.
     */
    public static final String STATE_NOT_SHOW = "2";
    /**
     * Attached to etReply only after a nickname tap turns the next comment into a reply. A
     * delete-key press drops the reply target when the field is empty or when the cursor sits at
     * position 0 with no selection. For example, with text "hi" and the cursor before "h",
     * backspace deletes nothing but clears the target. It returns false, so the EditText still
     * processes the key.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Checking the view id keeps the listener inert if it ends up on any view other than
            // the reply field.
            if (v.getId() == etReply.getId()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (etReply.getText().toString().length() == 0) {
                            // 댓글 입력 첫글자부터 지웠을때
                            clearReply();
                        } else if (etReply.getSelectionEnd() == 0
                                && etReply.getSelectionStart() == 0) {
                            clearReply();
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * Click handler for the related-products grid; the item is handed to openProduct, which
     * reparses its string form as JSON to read the product index.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The long duplicate-click guard ignores a second tap on the same item made in quick
            // succession, so one tap cannot open two copies of the next product screen.
            if (ViewUtil.isDuplicatedLongClick(view)) return;
            openProduct(parent.getItemAtPosition(position).toString());
        }
    };

    /**
     * Dispatches on which child of a comment row was tapped. It stores the row index in
     * commentPosition first, because the delete and modify dialogs act later and read that field
     * instead of receiving the position.
     */
    private CommentAdapter.OnItemViewClickListener commentClickListener = new CommentAdapter.OnItemViewClickListener() {
        @Override
        public void onItemViewClick(View view, int position) {
            JSONObject jsonObject = (JSONObject) commentAdapter.getItem(position);
            commentPosition = position;
            switch (view.getId()) {
                case R.id.tvNickname:
                    final String nickName = jsonObject.optString("cm_name");
                    final String replyTargetId = jsonObject.optString("cm_idx");
                    // The author's name is shown as the reply chip and the comment's cm_idx is
                    // kept in replyTargetId; submitComment then sends it as cm_idx until
                    // clearReply empties it.
                    tvToReply.setText(nickName);
                    tvToReply.setVisibility(View.VISIBLE);
                    ProductViewActivity.this.replyTargetId = replyTargetId;
                    // 키보드 보이기
                    EditTextUtil.showKeyboard(etReply);
                    // 키보드 지우기 조정을 위한 key listener
                    etReply.setOnKeyListener(keyListener);
                    // Moves the reply input into view below the collapsed app bar by using the
                    // on-screen offset computed in scrollToView.
                    scrollToView(R.id.reply_rl);
                    break;
                // Only opens the confirmation; the delete request is sent by deleteClickListener,
                // which reads the row through the commentPosition saved above.
                case R.id.ivDelete:
                    deleteCommentDialog.show();
                    break;
                case R.id.ivModify:
                    // A fresh dialog is built on every tap, so etModify points to the new dialog's
                    // field before its text is filled with the current comment.
                    createModifyDialog();
                    commentPosition = position;
                    etModify.setText(jsonObject.optString("cm_title"));
                    EditTextUtil.moveCursorToEnd(etModify);
                    modifyCommentDialog.show();
                    // The keyboard request is delayed by 500 ms so the just-shown dialog window is
                    // attached and its field can take focus.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            EditTextUtil.showKeyboard(etModify);
                        }
                    }, 500);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the four clickable views of the nickname dialog: close, confirm, and the two links
     * that open the policy texts.
     */
    private View.OnClickListener nicknameDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivClose:
                    nicknameDialog.dismiss();
                    break;
                case R.id.ok_bt:
                    // validateAgreements returns true when a checkbox is unticked, so this branch
                    // leaves the dialog open with a toast instead of sending the nickname.
                    if (validateAgreements()) {
                        return;
                    }
                    EditText nickname_et = (EditText) nicknameDialog.findViewById(R.id.nickname_et);
                    String nicknameValue = nickname_et.getText().toString();
                    if (TextUtils.isEmpty(nicknameValue)) {
                        showLongToast("닉네임을 입력해주세요.");
                    } else {
                        // The dialog closes as soon as the request is sent; the outcome is
                        // reported later by the toast in setNickname.
                        setNickname(nicknameValue);
                        nicknameDialog.dismiss();
                    }
                    break;
                case R.id.agreement_tv:
                    // Both policy texts come from shared values stored under "shop_agree" and
                    // "shop_personal" and are shown in a scrollable message dialog.
                    showMessageDialog("이용약관", getSharedString("shop_agree"));
                    break;
                case R.id.personal_tv:
                    showMessageDialog("개인보호정책", getSharedString("shop_personal"));
                    break;
                default:
                    break;
            }
        }
    };

    Intent intent;
    /**
     * Glide manager bound to this activity in onCreate; it is passed to the pager adapter and used
     * for the static header image.
     */
    public RequestManager requestManager;
    private androidx.appcompat.app.AlertDialog modifyCommentDialog, // 댓글 수정 다이얼로그
            nicknameDialog; // 닉네임 입력 다이얼로그
    /**
     * The share and delete dialogs are built once in initDialogs, while the seller and message
     * dialogs are rebuilt each time they open.
     */
    private ActionDialog shareDialog,
            deleteCommentDialog,
            sellerDialog,
            messageDialog;
    private View stickyTopLayout, topLayout;
    private NestedScrollView nsvProduct;
    public AppBarLayout appBar;
    private CheckBox agreementCheckBox, // 이용약관 체크박스
            personalCheckBox; // 개인정보보호정책 체크박스
    /**
     * Null until the detail response arrives; checkProductLoaded guards the share and like paths
     * against that window.
     */
    private ProductDetailMessage productDetail;
    /**
     * Paging state for comments; loadComments overwrites its start, end and limit from every
     * successful response.
     */
    private PagingHelper commentHelper;
    /**
     * productIdx comes from the "idx" extra and is 0 when absent. productInfoOpenCount counts
     * touch events on the reply field since the keyboard was last hidden.
     */
    private int productIdx, productInfoOpenCount = 0;
    /**
     * Each retry counter allows two delayed reloads of its web view before the view is blanked and
     * the network dialog is shown, then it is reset to 0.
     */
    private int optionRetryCount = 0;
    private int contentRetryCount = 0;

    private LinearLayout llToolbarIndicator;

    private NonScrollableGridView gvProductMore;
    private RecyclerView rvSame;
    /**
     * Builds the landing URL from the product index and user id, for example idx 123 and uid "u1"
     * give BASE + "/land.php?idx=123&code=u1&mode=9". Each target appends its own gubun value and
     * reports the share through sendCheck("0", code). The dialog is dismissed after every branch.
     */
    private ActionDialogListener shareClickListener = new ActionDialogListener() {
        @Override
        public void onAction(ActionDialog dialog, View v) {
            // checkProductLoaded returns true when productDetail is still null; the branches below
            // read the subject and image from it.
            if (checkProductLoaded()) {
                dialog.dismiss();
                return;
            }
            String baseUrl = Constants.URL.BASE + "/land.php" + String.format("?idx=%s&code=%s&mode=9", productIdx, getUId());

            switch (v.getId()) {
                case R.id.ivClose:
                    break;
                case R.id.llShareKakao:
                    // Kakao sharing needs the app installed; otherwise an install prompt is shown
                    // and nothing is reported. The Kakao link URL carries no gubun, but
                    // buildProductParams adds gubun 1 to the execution parameters.
                    if (LinkOpener.isAppInstalled(mContext, "com.kakao.talk")) {
                        shareKakao(baseUrl);
                        sendCheck("0", "1");
                    } else {
                        showInstallAppDialog("com.kakao.talk", 0);
                    }
                    break;
                case R.id.llShareFacebook:
                    shareFacebook(baseUrl);
                    sendCheck("0", "2");
                    break;
                case R.id.llShareBand:
                    baseUrl += "&gubun=4";
                    // The second messaging-app share checks its package the same way and sends
                    // plain text with the subject and the link tagged gubun=4, reported as share
                    // code "4".
                    if (LinkOpener.isAppInstalled(mContext, "com.nhn.android.band")) {
                        ShareUtil.shareToBand(mContext,
                                "오늘의 " + getString(R.string.app_name) + "\n" + productDetail.subject + "\n\n상품확인▼▼\n" + baseUrl);
                        sendCheck("0", "4");
                    } else {
                        showInstallAppDialog("com.nhn.android.band", 0);
                    }
                    break;
                case R.id.llShareUrl:
                    // The clipboard path tags the link with gubun=0 and reports share code "0"
                    // once the text has been placed on the clipboard.
                    baseUrl += "&gubun=0";
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("오늘의 "
                            + getString(R.string.app_name),
                            "오늘의 "
                                    + getString(R.string.app_name) + "\n\n상품확인▼▼\n" + baseUrl);
                    clipboard.setPrimaryClip(clip);
                    showShortToast("클립보드에 복사되었습니다. 적절한 곳에 붙여넣어 공유하세요.");
                    sendCheck("0", "0");
                    break;
                default:
                    break;
            }

            dialog.dismiss();
        }
    };
    /**
     * The Kakao failure path shows the SDK's error text in a toast; success does nothing here
     * because the share was already reported when it started.
     */
    private ResponseCallback<KakaoLinkResponse> kakaoCallback = new ResponseCallback<KakaoLinkResponse>() {
        @Override
        public void onFailure(ErrorResult result) {
            Toast.makeText(getApplicationContext(), result.getErrorMessage(), Toast.LENGTH_LONG)
                    .show();
            DLog.e("KakaoLinkResponse =", result.getErrorMessage());
        }

        @Override
        public void onSuccess(KakaoLinkResponse result) {

        }
    };

    /**
     * Adapter index of the last tapped comment row. It is read by the delete listener, the modify
     * dialog and their server callbacks, so a tap on another row before a response arrives changes
     * which row the callback edits.
     */
    private int commentPosition;

    /**
     * Only the tvDelete view sends the delete request; the close and cancel views reach the same
     * listener and just dismiss.
     */
    private ActionDialogListener deleteClickListener = new ActionDialogListener() {
        @Override
        public void onAction(ActionDialog dialog, View v) {
            switch (v.getId()) {
                case R.id.tvDelete:
                    JSONObject jsonObject = (JSONObject) commentAdapter.getItem(commentPosition);
                    deleteComment(jsonObject.optString("cm_idx"));
                    break;
                default:
                    break;
            }

            dialog.dismiss();
        }
    };
    private ImageView ivImage,
            ivTooltip,
            ivInfoXPriceTooltip,
            ivInfoLowestRewardTooltip,
            ivTodayDelivery,
            ivSoldOut;

    private TextView tvSubject,
            tvSalePrice,
            tvRate,
            tvDash,
            tvToReply,
            tvDeliveryInfo,
            tvTodayDeliveryInfo,
            tvTodayDelivery,
            tvTodayDeliveryTitle,
            tvDeliveryType,
            tvBasePrice,
            tvBasePriceWon,
            tvBasePriceTitle,
            tvLove,
            tvLink;
    public TextView tvErrorReplay,
            tvProductTitle,
            tvPopupTitle,
            tvPopupPrice,
            tvDuration,
            tvExoPosition,
            tvPopupDash;
    private LinearLayout llTodayDelivery, llInstallment;
    private EditText etReply, etModify;
    private ListView commentListView, noticeListView;
    private ArrayList<JSONObject> commentList;
    private CommentAdapter commentAdapter;
    private NoticeInfoAdapter noticeAdapter;
    private ImageView ivLove, ivLink;

    private JasonWebView wvOption, wvContents;
    private LinearLayout llNoticeInfo;
    /**
     * Whether page 0 and app-bar expansion may resume playback; a full-screen result overwrites it
     * from the "fullVodIsPlay" extra.
     */
    public boolean autoPlayEnabled = true;

    /**
     * True only when both the user's auto-play setting and the admin flag
     * "autoPlayProductSettingAdmin" are on.
     */
    public boolean isAutoVodEnabled() {
        return GlobalData.getInstance().isAutoVodSetting() && GlobalData.getInstance().sphHelper.getBoolean("autoPlayProductSettingAdmin");
    }

    public ImageView ivFullScreenExit, ivErrorFullScreenExit, ivDefaultScreen, ivPopupExit, ivSound;
    public ConstraintLayout clProductPopup, clError, clFullExoPlayer, clPopupContent;
    public PlayerView fullExoPlayerView;
    /**
     * Set in the landscape branch of onBackPressed and cleared at the start of onActivityResult.
     */
    public boolean fullScreenExiting = false;
    /**
     * When true, onStop on API levels above M leaves the player alone. It starts from the
     * "isPlayerRelease" extra and is set to true after a full-screen result.
     */
    public boolean playerReleased = false;
    /**
     * False from onPause until onResume finishes, which keeps the app-bar listener from restarting
     * playback while the screen is hidden.
     */
    public boolean pageVisible = true;

    /**
     * Set in onPause only when a player existed, so onResume rebuilds the pager and player only in
     * that case.
     */
    private boolean resumeFromPause = false;
    /**
     * The pager adapter, which also owns the inline player controls. It is null until
     * setupViewPager runs, so the player handlers wired in initView assume a video product.
     */
    public ProductToolbarContentsAdapter playerControls;
    private SimpleExoPlayer player;
    private LinearLayout llFabContainer;
    /**
     * Inflates the layout, binds views and wires listeners. It runs after the detail request has
     * been issued, and applyProductDetail depends on the views bound here, so the response must
     * not be handled before this method returns.
     */
    private void initView() {
        setContentView(R.layout.activity_detail_product_view);
        initToolbar();
        llFabContainer = findViewById(R.id.llFabContainer);
        viewPager = (ViewPager) findViewById(R.id.vpToolbarContents);
        llToolbarIndicator = (LinearLayout) findViewById(R.id.llToolbarIndicator);
        clFullExoPlayer = findViewById(R.id.clFullExoPlayer);
        clPopupContent = findViewById(R.id.clPopupContent);
        fullExoPlayerView = findViewById(R.id.fullExoPlayerView);
        ConstraintLayout clControl = findViewById(R.id.clControl);
        clProductPopup = findViewById(R.id.clProductPopup);
        ivFullScreenExit = findViewById(R.id.ivFullScreenExit);
        ivDefaultScreen = findViewById(R.id.ivDefaultScreen);
        ivPopupExit = findViewById(R.id.ivPopupExit);
        ivSound = findViewById(R.id.ivSound);
        clError = findViewById(R.id.clError);
        tvErrorReplay = findViewById(R.id.tvErrorReplay);
        tvProductTitle = findViewById(R.id.tvProductTitle);
        tvPopupTitle = findViewById(R.id.tvPopupTitle);
        tvPopupPrice = findViewById(R.id.tvPopupPrice);
        tvDuration = findViewById(R.id.tvDuration);
        tvExoPosition = findViewById(R.id.tvExoPosition);
        ivErrorFullScreenExit = findViewById(R.id.ivErrorFullScreenExit);
        tvPopupDash = findViewById(R.id.tvPopupDash);
        topLayout = findViewById(R.id.top_layout);
        stickyTopLayout = findViewById(R.id.sticky_top_layout);
        // The sticky copy of the tab bar starts hidden and is toggled by the scroll listener
        // below.
        stickyTopLayout.setVisibility(View.GONE);
        nsvProduct = (NestedScrollView) findViewById(R.id.nsvProduct);

        // On every scroll change, the sticky tab bar appears once the scroll passes the top of the
        // inline tab bar; for example, with topLayout.getTop() at 800 it shows from scrollY 801.
        // The floating buttons are faded in or out as well.
        nsvProduct.getViewTreeObserver().addOnScrollChangedListener(() -> {
            stickyTopLayout.setVisibility(nsvProduct.getScrollY() > topLayout.getTop() ? View.VISIBLE : View.GONE);

            updateFabVisibility(llFabContainer);
        });
        // Before Lollipop the scroll view keeps a hardware layer; on newer versions the app-bar
        // offset listener switches the layer type instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            nsvProduct.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        tvDeliveryType = (TextView) findViewById(R.id.delivery_type_tv);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        ivSoldOut = (ImageView) findViewById(R.id.ivSoldOut);
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        tvSalePrice = (TextView) findViewById(R.id.tvSalePrice);
        tvRate = (TextView) findViewById(R.id.tvRate);
        ivTooltip = (ImageView) findViewById(R.id.ivTooltip);
        tvDash = (TextView) findViewById(R.id.tvDash);

        etReply = (EditText) findViewById(R.id.etReply);
        tvToReply = (TextView) findViewById(R.id.tvToReply);
        commentListView = (ListView) findViewById(R.id.lvComment);

        tvDeliveryInfo = (TextView) findViewById(R.id.tvDeliveryInfo);
        llInstallment = (LinearLayout) findViewById(R.id.llInstallment);
        llTodayDelivery = (LinearLayout) findViewById(R.id.llTodayDelivery);
        tvTodayDeliveryInfo = (TextView) findViewById(R.id.tvTodayDeliveryInfo);
        tvTodayDelivery = (TextView) findViewById(R.id.tvTodayDelivery);
        tvTodayDeliveryTitle = (TextView) findViewById(R.id.tvTodayDeliveryTitle);
        ivTodayDelivery = (ImageView) findViewById(R.id.ivTodayDelivery);
        gvProductMore = (NonScrollableGridView) findViewById(R.id.gvProductMore);
        rvSame = (RecyclerView) findViewById(R.id.rvSame);
        rvSame.setHasFixedSize(true);
        ivLove = (ImageView) findViewById(R.id.ivLove);
        ivLink = (ImageView) findViewById(R.id.ivLink);
        tvLove = (TextView) findViewById(R.id.tvLove);
        tvLink = (TextView) findViewById(R.id.tvLink);
        wvContents = (JasonWebView) findViewById(R.id.wvContents);
        wvOption = (JasonWebView) findViewById(R.id.wvOption);
        noticeListView = (ListView) findViewById(R.id.lvNoticeInfo);
        llNoticeInfo = (LinearLayout) findViewById(R.id.llNoticeInfo);
        ivInfoLowestRewardTooltip = (ImageView) findViewById(R.id.ivInfoLowestRewardTooltip);
        tvBasePrice = (TextView) findViewById(R.id.tvBasePrice);
        tvBasePriceWon = (TextView) findViewById(R.id.tvBasePriceWon);
        tvBasePriceTitle = (TextView) findViewById(R.id.tvBasePriceTitle);
        ivInfoXPriceTooltip = (ImageView) findViewById(R.id.ivInfoXPriceTooltip);
        ImageView ivShippingInfo = (ImageView) findViewById(R.id.ivShippingInfo);
        // Loads the shop's shipping image, caching the decoded resource. When it is ready, the
        // llShippingInfo block is hidden. The listener returns false, so Glide still places the
        // image into the view.
        RequestBuilder<Drawable> shipimage = Glide
                .with(mContext).load(getShopInfoImage());
        shipimage.apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
        shipimage.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                findViewById(R.id.llShippingInfo).setVisibility(View.GONE);
                return false;
            }
        });
        shipimage.into(ivShippingInfo);

        // Marks the product-info tab as selected in both the inline and the sticky tab bar so the
        // two copies start in the same state.
        setTabState(topLayout, R.id.rlTabProducInfo,
                1);

        setTabState(stickyTopLayout, R.id.rlTabProducInfo,
                1);

        tvToReply.setOnClickListener(this);
        findViewById(R.id.ivHome).setOnClickListener(this);
        findViewById(R.id.ivPrev).setOnClickListener(this);
        findViewById(R.id.tvReply).setOnClickListener(this);
        findViewById(R.id.fabTopScroll).setOnClickListener(this);
        findViewById(R.id.llCall).setOnClickListener(this);
        findViewById(R.id.tvTitleTop).setOnClickListener(this);
        // The like button reports type "1" through sendCheck, which sends the current state and
        // flips it when the response arrives; it uses the short duplicate-click guard rather than
        // the long one in onClick.
        findViewById(R.id.llLove).setOnClickListener(view -> {
            if (ViewUtil.isDuplicatedShortClick(view)) return;
            sendCheck("1", "");
        });
        findViewById(R.id.llLink).setOnClickListener(this);
        findViewById(R.id.llCommentMore).setOnClickListener(this);
        findViewById(R.id.ivHeart).setOnClickListener(this);
        findViewById(R.id.ivCart).setOnClickListener(this);
        findViewById(R.id.tvProductMore).setOnClickListener(this);
        findViewById(R.id.llSellerInfo).setOnClickListener(this);
        llInstallment.setOnClickListener(this);

        findViewById(R.id.clDeliveryTitle).setOnClickListener(view -> toggleDeliveryInfo());
        findViewById(R.id.clTodayDelivery).setOnClickListener(view -> toggleTodayDeliveryInfo());

        findViewById(R.id.rlNoticeInfoTitle).setOnClickListener(view -> toggleNoticeInfo());

        setupReplyListeners();

        // Switches the adapter's inline controls to their paused look.
        findViewById(R.id.exo_pause).setOnClickListener(view -> {
            playerControls.showPaused();
        });
        ivDefaultScreen.setOnClickListener(view -> onBackPressed());
        // Lifts the popup card to 80 dp above the bottom while the full-screen controller is
        // visible and lowers it to 16 dp otherwise, so the card does not overlap the controls.
        fullExoPlayerView.setControllerVisibilityListener(visibility -> {
            ConstraintLayout.LayoutParams popupLayoutParams = (ConstraintLayout.LayoutParams) clProductPopup.getLayoutParams();
            if (visibility == View.VISIBLE) {
                popupLayoutParams.bottomMargin = ResourceUtil.getDpToPx(this, 80);
            } else {
                popupLayoutParams.bottomMargin = ResourceUtil.getDpToPx(this, 16);
            }
        });
        // Leaves full screen through the landscape branch of onBackPressed, then forces the paused
        // look on the inline controls.
        ivFullScreenExit.setOnClickListener(view -> {
            onBackPressed();
            playerControls.showPaused();
        });
        // From the error state, the player is stopped and the inline view falls back to its
        // thumbnail without a controller before full screen is left.
        ivErrorFullScreenExit.setOnClickListener(view -> {
            player.stop();
            playerControls.getPlayerView().setUseController(false);
            playerControls.getThumbnailView().setVisibility(View.VISIBLE);
            ProductViewActivity.this.onBackPressed();
        });
        ivPopupExit.setOnClickListener(view -> clProductPopup.setVisibility(View.GONE));
        ivSound.setOnClickListener(view -> {
            // setMuted(true) runs when the volume is above zero, then the inline icon follows the
            // new volume; for example, volume 1 becomes 0 and the mute icon is shown.
            setMuted(player.getVolume() > 0f);
            if (player.getVolume() > 0f) playerControls.getSoundButton().setImageResource(R.drawable.ico_volume);
            else playerControls.getSoundButton().setImageResource(R.drawable.ico_volume_mute);
        });
        // A tap on the popup card leaves full screen, shows the paused look and asks the option
        // page to open its option panel through openOption.
        clPopupContent.setOnClickListener(view -> {
            onBackPressed();
            playerControls.showPaused();
            openOption();
        });
        // Replay after an error re-enables the full-screen controller without auto-show, hides the
        // error layer, prepares the player again and restarts from position 0.
        tvErrorReplay.setOnClickListener(view -> {
            fullExoPlayerView.setUseController(true);
            fullExoPlayerView.setControllerAutoShow(false);
            clError.setVisibility(View.GONE);
            clProductPopup.setVisibility(View.VISIBLE);
            player.prepare();
            player.seekTo(0L);
            player.setPlayWhenReady(true);
        });
    }

    /**
     * Reads the launch extras; this must run before loadProductDetail because that request sends
     * productIdx. When opened from a notification, the push open is reported to check_push with
     * the notification key and view_type "1", and the response is discarded.
     */
    private void loadData() {
        intent = getIntent();
        productIdx = intent.getIntExtra("idx", 0);
        playerReleased = intent.getBooleanExtra("isPlayerRelease", false);
        if (intent.getBooleanExtra("from_noti", false)) {
            String key = intent.getStringExtra("key");
            RequestParams params = new RequestParams();
            params.put("pid", getPId());
            params.put("uid", getUId());
            params.put("mid", getMId());
            params.put("idx", productIdx);
            params.put("key", key);
            params.put("view_type", "1");
            ApiClient.request("/api/check_push.php", params,
                    new BlackholeHttpResponseHandler());
        }
    }

    /**
     * Handles three kinds of result: the player's state coming back with result code 200, the
     * Facebook share dialog's result, and request 10008, which reloads the comment list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fullScreenExiting = false;
        if (data != null) {
            // Restores position, volume and the auto-play flag from the extras; the icon follows
            // the returned volume, a value above 0 giving the volume icon and 0 the mute icon.
            if (resultCode == 200) {
                player.seekTo(data.getLongExtra("position", 0));
                player.setVolume(data.getFloatExtra("vodVolume", 0));

                autoPlayEnabled = data.getBooleanExtra("fullVodIsPlay", true);
                if (data.getFloatExtra("vodVolume", 0f) > 0) {
                    playerControls.ivVolume.setImageResource(R.drawable.ico_volume);
                } else {
                    playerControls.ivVolume.setImageResource(R.drawable.ico_volume_mute);
                }
                // When the extras say playback ended without auto-play, the position is reset to 0
                // and the paused look is shown.
                if (data.getBooleanExtra("fullVodIsEndNotAuto", false)) {
                    player.seekTo(0L);
                    playerControls.showPaused();
                }
                if (data.getBooleanExtra("ispopupClick", false)) {
                    playerControls.showPaused();
                    openOption();
                }
                playerControls.showPlaying();
                playerControls.refreshControls();
                // Marks the player as handled so that onStop on API levels above M does not
                // release it after this result.
                playerReleased = true;
            }
        }
        // The Facebook SDK only learns the share outcome through this forwarding; callbackManager
        // stays null until shareFacebook has run once.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10008) {
            if (resultCode == RESULT_OK) {
                // The list is cleared and the adapter dropped, so loadComments(0, 1) creates a new
                // adapter and sets it on the list view; that setAdapter call redraws the list even
                // though isRefresh 1 skips notifyDataSetChanged.
                commentList.clear();
                commentAdapter = null;
                commentHelper.setStart(0);
                loadComments(0, 1);
            }
        }
    }

    /**
     * Back has two roles: in landscape it leaves full-screen playback and stays on the page;
     * otherwise it closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Returning to portrait moves the player output back to the inline view and hides
            // every full-screen layer and overlay.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            PlayerView.switchTargetView(player, fullExoPlayerView, playerControls.getPlayerView());
            clProductPopup.setVisibility(View.GONE);
            clFullExoPlayer.setVisibility(View.GONE);
            fullExoPlayerView.setVisibility(View.GONE);
            clError.setVisibility(View.GONE);
            fullScreenExiting = true;
            playerControls.getPlayerView().setVisibility(View.VISIBLE);
            playerControls.fullScreenOverlay.setVisibility(View.GONE);
            playerControls.popupOverlay.setVisibility(View.GONE);
            playerControls.errorOverlay.setVisibility(View.GONE);
            // 3: 재생 준비 완료 상태
            if (!player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
                playerControls.showPaused();
            } else {
                playerControls.showPlaying();
            }
            playerControls.refreshControls();
        } else {
            // Flags the exit for onPause, which then releases the player itself only on API M and
            // below, leaving newer versions to onStop.
            finishingFromPlayer = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The long duplicate-click guard covers every view routed through this shared handler.
        if (ViewUtil.isDuplicatedLongClick(view)) return;
        switch (view.getId()) {
            case R.id.ivHome:
                goHome();
                break;
            case R.id.ivPrev:
                onBackPressed();
                break;
            case R.id.ivHeart:
                openMyList(2);
                break;
            case R.id.ivCart:
                openMyList(1);
                break;
            case R.id.tvProductMore:
                goProductList();
                break;
            case R.id.tvReply:
                submitComment();
                break;
            case R.id.tvToReply:
                clearReply();
                break;
            case R.id.fabTopScroll:
                scrollToTop();
                break;
            case R.id.llCall:
                launchPlusFriendMoveChat(5); // 상담원 대화
                break;
            case R.id.llCommentMore:
                // Loads the next page at the offset PagingHelper reports, or shows a toast when it
                // says no more comments remain.
                if (!commentHelper.hasMore()) {
                    showShortToast("댓글이 더 이상 존재하지 않습니다.");
                } else {
                    loadComments(commentHelper.getNextStart(), 0);
                }
                break;
            // Keeps "cf_interestfree_image" up to and including its last underscore and appends
            // the current year and month as yyMM plus ".png"; "base_old.png" becomes "base_" +
            // yyMM + ".png". With no underscore, lastIndexOf gives -1, the prefix is empty and the
            // URL is only yyMM + ".png".
            case R.id.llInstallment:
                Date now = new Date();
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyMM");
                String url = getSharedString("cf_interestfree_image");

                url = url.substring(0, url.lastIndexOf("_") + 1);
                url += mSimpleDateFormat.format(now) + ".png";

                InstallmentDialog dialog = new InstallmentDialog(this, url);
                dialog.show();
                break;
            case R.id.llLink:
                shareDialog.show();
                break;
            case R.id.rlTabProducInfo:
                showTab(view, R.id.llProductInfo);
                break;
            case R.id.rlTabShippingInfo:
                showTab(view, R.id.llShippingInfo);
                break;
            case R.id.rlTabCommentInfo:
                showTab(view, R.id.llCommentInfo);
                break;
            case R.id.llSellerInfo:
                showSellerDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. Glide and the paging helper must exist before any response callback. The
     * detail request is issued before views are bound. initDialogs must come before
     * showNetworkErrorDialog, because that method only builds its dialog when networkAlertDialog
     * is already non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestManager = Glide.with(this);
        setStatusBarColor2("#b9b9b9");
        commentHelper = new PagingHelper();
        loadData();
        loadProductDetail();
        initView();
        initDialogs();

        if (!NetworkUtils.isConnected(mContext)) {
            showNetworkErrorDialog();
        }
    }

    /**
     * Releases the player if one was built; products without video never create one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    /**
     * How the player is released depends on whether the activity is leaving through back or only
     * being paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            resumeFromPause = true;
            pageVisible = false;
            // When leaving through back, API M and below pause and release here, while newer
            // versions wait for onStop.
            if (finishingFromPlayer) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    if (player.isLoading() || player.isPlaying()) player.pause();
                    player.release();
                }
            } else {
                player.stop();
                player.release();
            }
            finishingFromPlayer = false;
        }
        // The network dialog is dismissed on an ordinary pause but left alone while finishing.
        if (!isFinishing()) {
            if (networkAlertDialog != null) {
                networkAlertDialog.dismiss();
            }
        }
        // Before M the description web view is paused and resumed together with the activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            wvContents.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the old player is released, so setupViewPager builds a new player and
        // adapter.
        if (resumeFromPause && player != null) {
            setupViewPager();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // In landscape the window goes immersive, and the controller stays up until
                // dismissed unless auto-play is on. Output is then moved from the inline view to
                // the full-screen view.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                player.prepare();
                if (isAutoVodEnabled()) {
                    player.setPlayWhenReady(true);
                    fullExoPlayerView.setControllerHideOnTouch(true);
                    fullExoPlayerView.setControllerShowTimeoutMs(3000);
                } else {
                    player.setPlayWhenReady(false);
                    fullExoPlayerView.setControllerHideOnTouch(false);
                    fullExoPlayerView.setControllerShowTimeoutMs(-1);
                }
                fullExoPlayerView.showController();
                PlayerView.switchTargetView(player, playerControls.getPlayerView(), fullExoPlayerView);
            } else {
                // In portrait, playback restarts from position 0 with the controller shown for 3
                // seconds.
                playerControls.showPlaying();
                fullExoPlayerView.showController();
                fullExoPlayerView.setControllerShowTimeoutMs(3000);
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
            // Every rebuilt player comes back muted, whatever the volume was before the pause.
            setMuted(true);
            pageVisible = true;
            resumeFromPause = false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            wvContents.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On API levels above M the player is released on stop unless a full-screen result marked
        // it as handled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (player != null) {
                if (!playerReleased) {
                    if (player.isLoading() || player.isPlaying()) player.pause();
                    player.release();
                }
            }
        }
    }

    /**
     * Fills the seller dialog's list from seller_info and returns false when that array is
     * missing, so showSellerDialog does not open an empty dialog. Entries that are not objects
     * become nulls through optJSONObject.
     */
    private boolean populateSellerList() {
        ListView lvSeller = (ListView) sellerDialog.findViewById(R.id.lvSeller);
        ArrayList<JSONObject> sellerList = new ArrayList<>();
        JSONArray jsonArray = productDetail.seller_info;
        if (jsonArray == null) {
            return false;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            sellerList.add(jsonArray.optJSONObject(i));
        }

        SellerAdapter adapter = new SellerAdapter(mContext, sellerList);
        lvSeller.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Clearing replyTargetId makes submitComment post a top-level comment instead of a reply.
     */
    private void clearReply() {
        replyTargetId = "";
        tvToReply.setVisibility(View.GONE);
        tvToReply.setText("");
    }

    /**
     * Installs a custom app-bar behavior whose drag callback blocks dragging while the full-screen
     * player layer is visible; the first setBehavior is replaced by the second one.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams toolbarLayoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        toolbarLayoutParams.setBehavior(new FixAppBarLayoutBehavior());
        FixAppBarLayoutBehavior fixAppBarLayoutBehavior = new FixAppBarLayoutBehavior();
        fixAppBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return clFullExoPlayer.getVisibility() != View.VISIBLE;
            }
        });
        ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams())
                .setBehavior(fixAppBarLayoutBehavior);
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // The floating buttons appear only once the collapse, in dp, passes the image height
            // minus the headline height. Example at density 3 with a 900 px image and a 300 px
            // headline: the threshold is -200 dp, so an offset of -450 px (-150 dp) keeps them
            // hidden.
            llFabContainer.setVisibility(DensityUtil.pxToDp(this, verticalOffset) > -DensityUtil.pxToDp(this,
                    (ivImage.getHeight() - findViewById(R.id.clHeadLineInfo).getHeight())) ? View.GONE : View.VISIBLE);
            // Fraction collapsed; an offset of -300 within a scroll range of 600 gives 0.5.
            final float divide = Math.abs((float) -verticalOffset / appBarLayout.getTotalScrollRange());
            // When fully collapsed, the title bar becomes opaque, the status bar turns red and the
            // video pauses if its page is showing.
            if (divide >= 1.0f) {
                findViewById(R.id.ivBackground).setAlpha(1.0f);
                findViewById(R.id.tvTitleTop).setAlpha(1.0f);
                // 투명도 100 적용시 색상 변경
                setStatusBarColor2("#f60e00");
                if (player != null) {
                    if (viewPager.getCurrentItem() == 0) {
                        pausePlayerIfPlaying();
                    }
                }
            } else {
                // Otherwise the title bar is transparent again, and playback resumes on page 0
                // only when auto-play is allowed and the page is visible.
                findViewById(R.id.ivBackground).setAlpha(0.0f);
                findViewById(R.id.tvTitleTop).setAlpha(0.0f);
                setStatusBarColor2("#b9b9b9");
                if (player != null) {
                    if (autoPlayEnabled && isAutoVodEnabled()) {
                        if (viewPager.getCurrentItem() == 0 && pageVisible) {
                            player.setPlayWhenReady(true);
                        }
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Above 15 percent collapse the scroll view uses a hardware layer, below it a
                // software layer.
                if (divide > 0.15) {
                    nsvProduct.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    nsvProduct.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        });
        setSupportActionBar(toolbar);
    }

    private ViewPager viewPager;

    /**
     * Each call builds a new player through initPlayer, which is why onResume can call it to
     * replace a released player. The two pages are the video at index 0, carrying its duration,
     * and the image at index 1; both use image_sub.
     */
    private void setupViewPager() {
        viewPager.setVisibility(View.VISIBLE);
        llToolbarIndicator.setVisibility(View.VISIBLE);
        ArrayList<ProductToolbarContentsModel> contents = new ArrayList<>();
        initPlayer();
        contents.add(new ProductToolbarContentsModel("vod", productDetail.image_sub, "", productDetail.vod.getDuration().intValue()));
        contents.add(new ProductToolbarContentsModel("image", productDetail.image_sub, "", 0));
        FrameLayout.LayoutParams layoutParams;
        // One specific device model gets a full-size pager; all others get the banner height
        // ViewUtil computes from the 360 value.
        if (Build.MODEL.contains("LG-F700")) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) ViewUtil.getBannerHeight(360, this));
        }
        viewPager.setLayoutParams(layoutParams);
        playerControls = new ProductToolbarContentsAdapter(this, this, contents, requestManager, player, productDetail);
        viewPager.setAdapter(playerControls);
        playerControls.notifyDataSetChanged();
        // Old page listeners are cleared so that repeated calls from onResume do not stack
        // duplicate listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position, contents.size());
                // On page 0, an ended video restarts from 0 when auto-play is on, and a paused
                // video resumes when both flags allow it. With autoPlayEnabled false, playback is
                // held off; with it true and the setting off, the state is left unchanged. Any
                // other page pauses.
                if (position == 0) {
                    // 4: 재생 종료 상태
                    if (player.getPlaybackState() == Player.STATE_ENDED && isAutoVodEnabled()) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                    } else if (autoPlayEnabled && isAutoVodEnabled()) {
                        player.setPlayWhenReady(true);
                    } else if (!autoPlayEnabled) {
                        player.setPlayWhenReady(false);
                    }
                } else {
                    pausePlayerIfPlaying();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Draws the indicator for page 0 because onPageSelected does not fire for the initial
        // page.
        updateIndicator(0, contents.size());
    }

    /**
     * Each tooltip builds a new focusable PopupWindow per tap. The 1x1 transparent bitmap
     * background together with setOutsideTouchable lets an outside tap dismiss it, and a tap on
     * its body dismisses it too.
     */
    private void setupTooltips() {
        ivInfoXPriceTooltip.setOnClickListener(view -> {
            View toolTipView = LayoutInflater.from(this).inflate(R.layout.tooltip_no_title, null, false);
            TextView tvToolTipMessage = (TextView) toolTipView.findViewById(R.id.tvToolTipMessage);
            tvToolTipMessage.setText(productDetail.xPriceDate);

            final PopupWindow popupWindow = new PopupWindow(toolTipView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(0);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

            popupWindow.showAsDropDown(ivInfoXPriceTooltip);

            LinearLayout parent = (LinearLayout) toolTipView.findViewById(R.id.parent);
            parent.setOnClickListener(view1 -> popupWindow.dismiss());
        });
        ivTooltip.setOnClickListener(view -> {
            View toolTipView = LayoutInflater.from(this).inflate(R.layout.tooltip_price_info, null, false);
            TextView tvToolTipContent = (TextView) toolTipView.findViewById(R.id.tvToolTipContent);
            // The price-info text depends on the price type: competitor-lowest and price-change
            // each have their own tooltip, and every other type falls back to a shared-value text.
            if (productDetail.dscnIdctCd.equals(Constants.Message.PRODUCT_PRICE_TYPE_COMPETITOR_LOWEST_PRICE)) {
                tvToolTipContent.setText(productDetail.xPriceRateTooltip);
            } else if (productDetail.dscnIdctCd.equals(Constants.Message.PRODUCT_PRICE_TYPE_PRICE_CHANGE)) {
                tvToolTipContent.setText(productDetail.rdctBefrTooltip);
            } else {
                tvToolTipContent.setText(GlobalData.getInstance().sphHelper.getString("cf_consumer_satisfaction"));
            }
            final PopupWindow popupWindow = new PopupWindow(toolTipView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(0);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

            popupWindow.showAsDropDown(ivTooltip);

            LinearLayout parent = (LinearLayout) toolTipView.findViewById(R.id.parent);
            parent.setOnClickListener(view1 -> popupWindow.dismiss());
        });
        ivInfoLowestRewardTooltip.setOnClickListener(view -> {
            View toolTipView = LayoutInflater.from(this).inflate(R.layout.tooltip_no_title, null, false);
            TextView tvToolTipMessage = (TextView) toolTipView.findViewById(R.id.tvToolTipMessage);
            tvToolTipMessage.setText(productDetail.xPriceTooltip);

            final PopupWindow popupWindow = new PopupWindow(toolTipView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(0);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

            // This tooltip drops 3 dp below its anchor, while the other two attach directly below
            // theirs.
            popupWindow.showAsDropDown(ivInfoLowestRewardTooltip, 0, DensityUtil.dpToPx(mContext, 3));

            LinearLayout parent = (LinearLayout) toolTipView.findViewById(R.id.parent);
            parent.setOnClickListener(view1 -> popupWindow.dismiss());
        });
    }

    /**
     * Does nothing unless the video is playing. With auto-play off, it also pins the controller
     * and play button (timeout -1, no hide on touch) so the user can restart playback manually.
     */
    private void pausePlayerIfPlaying() {
        if (player.isPlaying()) {
            player.setPlayWhenReady(false);
            if (!isAutoVodEnabled()) {
                playerControls.playButton.setVisibility(View.VISIBLE);
                playerControls.getPlayerView().showController();
                playerControls.getPlayerView().setControllerShowTimeoutMs(-1);
                playerControls.getPlayerView().setControllerHideOnTouch(false);
            }
        }
    }

    /**
     * Toggles the delivery details and swaps the arrow icon to match the new state.
     */
    private void toggleDeliveryInfo() {
        if (findViewById(R.id.llDeliveryInfo).getVisibility() == View.GONE) {
            ((ImageView) findViewById(R.id.ivDeliveryInfoToggle)).setImageResource(R.drawable.arrowls_pdclose);
            findViewById(R.id.llDeliveryInfo).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(R.id.ivDeliveryInfoToggle)).setImageResource(R.drawable.arrowls_pdopen);
            findViewById(R.id.llDeliveryInfo).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the detail is missing, after showing a toast, so callers can simply return
     * on true.
     */
    private boolean checkProductLoaded() {
        if (productDetail == null) {
            showShortToast("데이터를 불러오지 못했습니다. 네트워크 연결을 확인해주세요.");
            return true;
        }
        return false;
    }

    /**
     * On open, the notice adapter is refreshed if the notice list was built in applyProductDetail.
     */
    private void toggleNoticeInfo() {
        if (findViewById(R.id.llNoticeInfoContents).getVisibility() == View.GONE) {
            ((ImageView) findViewById(R.id.ivNoticeInfoToggle)).setImageResource(R.drawable.arrowls_closed);
            findViewById(R.id.llNoticeInfoContents).setVisibility(View.VISIBLE);
            if (noticeAdapter != null) {
                noticeAdapter.notifyDataSetChanged();
            }
        } else {
            ((ImageView) findViewById(R.id.ivNoticeInfoToggle)).setImageResource(R.drawable.arrowls_open);
            findViewById(R.id.llNoticeInfoContents).setVisibility(View.GONE);
        }
    }

    /**
     * Starts as a plain alert from initDialogs and is replaced by the finishing variant in
     * showNetworkErrorDialog.
     */
    AlertDialog networkAlertDialog;

    private void showNetworkErrorDialog() {
        // Does nothing while finishing, while the field is null, or while a dialog is already
        // showing. Otherwise it builds a new dialog whose two buttons both finish the activity, so
        // repeated failures show one dialog at a time.
        if (!isFinishing()) {
            if (networkAlertDialog != null) {
                if (!networkAlertDialog.isShowing()) {
                    networkAlertDialog = new AlertDialog(this,
                            "알림",
                            "네트워크 연결에 실패하였습니다.",
                            new AlertDialog.IAlertClickListener() {
                                @Override
                                public void onPositive() {
                                    // 확인
                                    finish();
                                }

                                @Override
                                public void onNegative() {
                                    // 취소
                                    finish();
                                }
                            });
                    networkAlertDialog.show();
                }
            }
        }
    }

    /**
     * A new seller dialog is built on each tap and shown only when populateSellerList found seller
     * data.
     */
    private void showSellerDialog() {
        sellerDialog = new ActionDialog(mContext,
                R.layout.dialog_seller);
        sellerDialog.setOnActionListener(R.id.ivClose, new ActionDialogListener() {
            @Override
            public void onAction(ActionDialog dialog, View v) {
                dialog.dismiss();
            }
        });
        if (populateSellerList()) {
            sellerDialog.show();
        }
    }

    private void toggleTodayDeliveryInfo() {
        if (findViewById(R.id.llTodayDeliveryInfo).getVisibility() == View.GONE) {
            ((ImageView) findViewById(R.id.ivTodayDeliveryInfoToggle)).setImageResource(R.drawable.arrowls_pdclose);
            findViewById(R.id.llTodayDeliveryInfo).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(R.id.ivTodayDeliveryInfoToggle)).setImageResource(R.drawable.arrowls_pdopen);
            findViewById(R.id.llTodayDeliveryInfo).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when posting must be blocked. The terms box is checked first, so with both
     * unticked only the terms toast appears and that box takes focus.
     */
    private boolean validateAgreements() {
        if (!agreementCheckBox.isChecked()) {
            showShortToast("이용약관에 동의하셔야 서비스를 이용하실 수 있습니다.");
            agreementCheckBox.requestFocus();
            return true;
        } else if (!personalCheckBox.isChecked()) {
            showShortToast("개인보호정책에 동의하셔야 서비스를 이용하실 수 있습니다.");
            personalCheckBox.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Set when a Facebook share starts and cleared by each of its three callback outcomes.
     */
    private boolean shareInProgress;

    private void setupReplyListeners() {
        etReply.setOnTouchListener((v, event) -> {
            EditTextUtil.showKeyboard(etReply);
            // The counter rises with every touch event, so the scroll adjustment runs only on the
            // first event after the keyboard last hid: a tap's down event brings it to 1 and
            // scrolls, while later move and up events do not.
            productInfoOpenCount++;
            DLog.d("onTouch", "openCnt" + productInfoOpenCount);
            // On the product tab the reply area scrolls into view. On another tab the app bar
            // collapses and the page scrolls past the headline and benefits blocks.
            if (findViewById(R.id.llProductInfo).getVisibility() == View.VISIBLE && productInfoOpenCount == 1) {
                scrollToView(R.id.reply_rl);
            } else if (findViewById(R.id.llProductInfo).getVisibility() == View.GONE && productInfoOpenCount == 1) {
                appBar.setExpanded(false);
                nsvProduct.setScrollY(
                        findViewById(R.id.clHeadLineInfo).getHeight() + findViewById(R.id.llBenefitsContainer).getHeight());
            }
            // Between down and up, the parent may not intercept, so the scroll view does not take
            // the gesture from the field.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
            // Returning false lets the EditText handle the touch normally, including cursor
            // placement.
            return false;
        });
        EditTextUtil.setKeyboardVisibilityListener(this, new EditTextUtil.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown() {
                if (findViewById(R.id.llProductInfo).getVisibility() == View.VISIBLE && shareInProgress) {
                }
            }

            @Override
            public void onKeyboardHidden() {
                // Hiding the keyboard resets the counter so the next touch scrolls again.
                if (productInfoOpenCount > 0) {
                    productInfoOpenCount = 0;
                }
            }
        });
    }

    /**
     * Wires the three tab buttons to onClick and writes the comment count. It is called for both
     * tab-bar copies whenever the count changes.
     */
    private void setupCommentTabs(View root) {
        View rlTabProductInfo = root.findViewById(R.id.rlTabProducInfo);
        View rlTabShippingInfo = root.findViewById(R.id.rlTabShippingInfo);
        View rlTabCommentInfo = root.findViewById(R.id.rlTabCommentInfo);

        rlTabProductInfo.setOnClickListener(this);
        rlTabShippingInfo.setOnClickListener(this);
        rlTabCommentInfo.setOnClickListener(this);

        ((TextView) rlTabCommentInfo.findViewById(R.id.tvComment))
                .setText(String.valueOf(productDetail.cmt));
    }

    private void updateFabVisibility(View fab) {
        // Changes visibility only when the state actually flips, so the fade animation does not
        // restart on every scroll event.
        if (nsvProduct.getScrollY() <= 0 && fab.getVisibility() == View.VISIBLE) {
            fab.setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
            fab.setVisibility(View.GONE);
        } else if (nsvProduct.getScrollY() > 0 && fab.getVisibility() == View.GONE) {
            fab.setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
            fab.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasVod() {
        // A product counts as having a video when its vod object is present; this decides between
        // pager and image and the delivery badge rules.
        return productDetail.vod != null;
    }

    // ********************************** ↑ view ********************************** //

    // ********************************** ↓ action ********************************** //

    private void goHome() {
        // Restarts the main screen in a cleared task and closes every activity in this task's
        // affinity.
        Intent homeIntent = new Intent(mContext, MainActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finishAffinity();
    }

    private void goProductList() {
        // Opens the main screen on this product's category, passing its number, type and name, and
        // clears the task the same way as goHome.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("cate", productDetail.cate_no);
        intent.putExtra("type", productDetail.type);
        intent.putExtra("cate_name", productDetail.cate_name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }

    private void scrollToTop() {
        // Resets both the scroll view and the app bar, with immediate and smooth calls, so the
        // page returns fully expanded.
        nsvProduct.setScrollY(0);
        nsvProduct.smoothScrollTo(0, 0);
        appBar.setExpanded(true);
        appBar.setScrollY(0);
        appBar.scrollTo(0, 0);
    }

    private void openOption() {
        // Sends {"optionOpen":true} to the option web page through NativeInterface; any failure is
        // swallowed and nothing opens.
        try {
            JSONObject param = new JSONObject();
            param.put("optionOpen", true);
            NativeInterface.sendToWeb(wvOption, param.toString());
        } catch (Exception e) {
        }
    }

    private void submitComment() {
        // Without a nickname the nickname dialog opens instead, and the typed comment stays in the
        // field.
        if (!hasNickname()) {
            nicknameDialog.show();
            return;
        }
        final String strReply = etReply.getText().toString().trim();
        // Text is trimmed first, so a reply of only spaces counts as empty and gets the delayed
        // toast.
        if (TextUtils.isEmpty(strReply)) {
            new Handler().postDelayed(() -> Toast.makeText(mContext, "댓글을 입력해주세요.",
                    Toast.LENGTH_SHORT).show(), 200);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("mid", getMId());
        params.put("idx", productIdx);
        params.put("c_con", strReply);
        // 0 등록, 1 삭제, 2 수정
        params.put("mode", "0");
        if (!TextUtils.isEmpty(replyTargetId)) {
            params.put("cm_idx", replyTargetId);
        }
        ApiClient.request("/api/set_cmt.php",
                params, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        showShortToast("통신에 실패하였습니다. 잠시 후 다시 시도해주세요.");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        int resultCode = response.optInt("result_code", 0);
                        // Success needs both HTTP 200 and result_code 200; a missing result_code
                        // reads as 0 and shows the server's result_msg in an alert.
                        if (statusCode == 200
                                && resultCode == 200) {
                            // The new count comes from cmt_cnt and is written into both tab bars.
                            productDetail.cmt = response.optInt("cmt_cnt");

                            setupCommentTabs(topLayout);
                            setupCommentTabs(stickyTopLayout);

                            etReply.setText("");
                            EditTextUtil.hideKeyboard(etReply);

                            clearReply();

                            // commentList is null until the first comment page has loaded;
                            // otherwise it is emptied before page 0 is fetched again.
                            if (commentList != null) {
                                commentList.clear();
                                commentAdapter.notifyDataSetChanged();
                            }
                            commentHelper.setStart(0);
                            loadComments(0, 0);
                            showShortToast("댓글이 입력되었습니다.");
                        } else {
                            showAlertWarnDialog("알림", response.optString("result_msg", ""));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        showShortToast("통신에 실패하였습니다. 잠시 후 다시 시도해주세요.");
                    }
                });
    }

    /**
     * Called after a main-frame error has blanked the description. The first two calls reload
     * after 1 second; the third blanks the content for good, resets the counter and shows the
     * network dialog. Trace: the count goes 0 to 1 (retry), 1 to 2 (retry), then 2 stops.
     */
    private void retryLoadContent() {
        if (contentRetryCount <= 1) {
            contentRetryCount++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadContent(1, false);
                }
            }, 1000);
        } else {
            productDetail.content = "";
            reloadContent(1, true);
            contentRetryCount = 0;
            showNetworkErrorDialog();
        }
    }

    /**
     * Same retry pattern for the option page, which on final failure also blanks option_url and
     * hides the web view.
     */
    private void retryLoadOption() {
        if (optionRetryCount <= 1) {
            optionRetryCount++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadContent(0, false);
                }
            }, 1000);
        } else {
            productDetail.option_url = "";
            reloadContent(0, true);
            optionRetryCount = 0;
            showNetworkErrorDialog();
            wvOption.setVisibility(View.GONE);
        }
    }

    private void applyProductDetail() {
        // A status of "1" or the literal text "null" closes the screen as not for sale, and "2"
        // closes it as private; any other status continues.
        if (!"null".equals(productDetail.status) && !"1".equals(productDetail.status)) {
            if (STATE_NOT_SHOW.equals(productDetail.status)) {
                showShortToast("비공개 글입니다.");
                finish();
                return;
            }
        } else {
            showShortToast("판매 중인 상품이 아닙니다.");
            finish();
            return;
        }

        // The bridge is registered as "Native" before the page loads so its scripts can find it;
        // its result listener ignores every result.
        NativeInterface nativeSdk = new NativeInterface(this);
        wvOption.addJavascriptInterface(nativeSdk, "Native");
        nativeSdk.setOnResultListener((resultCode, resultMessage) -> {
        });

        wvOption.loadUrl(productDetail.option_url);

        WebViewUtil.initSettings(wvOption, false);
        wvOption.getSettings().setTextZoom(100);
        wvOption.setWebChromeClient(new AppWebChromeClient());
        wvOption.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors blank the page and start the retry; failed subresources
                // are ignored.
                if (request.isForMainFrame()) {
                    reloadContent(0, true);
                    retryLoadOption();
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Order-form URLs open in a separate activity with request code 10013, and the web
                // view stays on the option page.
                if (url.contains("/order/form")) {
                    Intent intent = new Intent(mContext, WebviewOrderLinkActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "주문서 작성");
                    startActivityForResult(intent, 10013);
                    return true;
                } else if (url.startsWith("intent")) {
                    final Intent intent;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException ex) {
                        Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
                        return false;
                    }
                    // When no activity handles the parsed intent but it names a package, the store
                    // is searched for that package instead.
                    if (getPackageManager().resolveActivity(intent, 0) == null) {
                        String packagename = intent.getPackage();
                        if (packagename != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(i);
                            return true;
                        }
                    }

                    // Without a data URI the URL is consumed and nothing opens; otherwise the data
                    // URI is opened with a plain view intent.
                    if (intent.getDataString() == null) return true;
                    Uri uri = Uri.parse(intent.getDataString());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);

                    return true;
                }
                // Every other URL is loaded inside the option web view.
                return false;
            }
        });
        wvOption.setBackgroundColor(Color.TRANSPARENT);

        ArrayList<JSONObject> noticeList = new ArrayList<>();
        // The notice section appears only when the detail has a notice array; entries whose
        // "visible" flag is false are skipped, and a missing flag counts as visible.
        if (productDetail.product_info_notice != null) {
            llNoticeInfo.setVisibility(View.VISIBLE);
            JSONArray jsonNotices = productDetail.product_info_notice;
            if (jsonNotices != null) {
                for (int i = 0; i < jsonNotices.length(); i++) {
                    if (jsonNotices.optJSONObject(i).optBoolean("visible", true))
                        noticeList.add(jsonNotices.optJSONObject(i));
                }
            }
            noticeAdapter = new NoticeInfoAdapter(mContext, noticeList);
            noticeListView.setAdapter(noticeAdapter);
            noticeAdapter.notifyDataSetChanged();
        }
        setupCommentTabs(topLayout);
        setupCommentTabs(stickyTopLayout);

        // Shipping is drawn unselected in both bars, while product info stays selected from
        // initView.
        setTabState(topLayout, R.id.rlTabShippingInfo,
                0);

        setTabState(stickyTopLayout, R.id.rlTabShippingInfo,
                0);

        topLayout.setVisibility(View.VISIBLE);
        // The swung-dash marker shows next to both the main price and the popup price, or neither.
        if (productDetail.swungDash) {
            tvDash.setVisibility(View.VISIBLE);
            tvPopupDash.setVisibility(View.VISIBLE);
        } else {
            tvDash.setVisibility(View.GONE);
            tvPopupDash.setVisibility(View.GONE);
        }

        tvDeliveryInfo.setText(productDetail.shipping);
        tvDeliveryType.setText(productDetail.shipping_info);
        // The bold style applies only when the delivery type text is exactly "무료배송".
        if (tvDeliveryType.getText().toString().equals("무료배송")) {
            tvDeliveryType.setTypeface(tvDeliveryType.getTypeface(), Typeface.BOLD);
        }
        tvSubject.setText(productDetail.subject);
        tvPopupTitle.setText(productDetail.subject);
        // Titles of 19 or more characters are cut for the player bar; a 25-character subject shows
        // its first 19 characters plus "...".
        if (productDetail.subject.length() >= 19) {
            tvProductTitle.setText(productDetail.subject.substring(0, 19) + "...");
        } else {
            tvProductTitle.setText(productDetail.subject);
        }
        // A rate of 0 or less hides the whole discount block.
        if (productDetail.rate > 0) {
            tvRate.setText(String.valueOf(productDetail.rate));
        } else {
            findViewById(R.id.llDiscount).setVisibility(View.GONE);
        }
        NumberFormat mFormat = NumberFormat.getInstance();
        tvSalePrice.setText(mFormat.format(productDetail.salePrice));
        tvPopupPrice.setText(mFormat.format(productDetail.salePrice));

        if (productDetail.vod != null) {
            // Multiplying by 1000 and dividing back keeps whole seconds, so 125 seconds is shown
            // as "02:05".
            Long duration = productDetail.vod.getDuration() * 1000L;
            duration = duration / 1000L;
            tvDuration.setText(String.format("%02d:%02d", duration / 60L, duration % 60L));
        }
        ivInfoXPriceTooltip.setVisibility(productDetail.xPriceOnOff ? View.VISIBLE : View.GONE);
        // Except for the marketing-title type, the base price is formatted and struck through when
        // it parses as a number; otherwise the raw text is shown without strike-through.
        if (!productDetail.dscnIdctCd.equals(Constants.Message.PRODUCT_PRICE_TYPE_MARKETING_TITLE)) {
            try {
                tvBasePrice.setText(mFormat.format(Long.parseLong(productDetail.basePrice)));
                tvBasePrice.setPaintFlags(tvBasePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvBasePriceWon.setPaintFlags(tvBasePriceWon.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } catch (NumberFormatException e) {
                tvBasePrice.setText(productDetail.basePrice);
            }
        }
        // Recommended-price and price-change types hide the title and the tooltip. Marketing-title
        // shows the base-price text as the title and hides the won sign. Competitor-lowest and
        // unknown types use the shared price title.
        switch (productDetail.dscnIdctCd) {
            case Constants.Message.PRODUCT_PRICE_TYPE_RECOMMENDED_PRICE:
            case Constants.Message.PRODUCT_PRICE_TYPE_PRICE_CHANGE:
                tvBasePriceTitle.setVisibility(View.GONE);
                ivInfoXPriceTooltip.setVisibility(View.GONE);
                break;
            case Constants.Message.PRODUCT_PRICE_TYPE_MARKETING_TITLE:
                tvBasePriceTitle.setText(productDetail.basePrice);
                tvBasePriceWon.setVisibility(View.GONE);
                ivInfoXPriceTooltip.setVisibility(View.GONE);
                break;
            case Constants.Message.PRODUCT_PRICE_TYPE_COMPETITOR_LOWEST_PRICE:
            default:
                tvBasePriceTitle.setText(GlobalData.getInstance().getXpriceTitle());
                break;
        }
        setupTooltips();

        llInstallment.setVisibility(productDetail.interestFreeOnOff ? View.VISIBLE : View.GONE);

        updateShippingInfo();

        updateLikeShare();

        // The pager appears only for a product with a video that is not sold out; otherwise the
        // static image loads after layout. isSoldOut also shows the sold-out badge as a side
        // effect.
        if (!isSoldOut() && hasVod()) {
            setupViewPager();
        } else {
            ivImage.post(() -> {
                ivImage.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> imageRequest = requestManager.load(productDetail.image_sub);
                imageRequest.apply(new RequestOptions().fitCenter());
                imageRequest.into(ivImage);
            });
        }
        WebViewUtil.initSettings(wvContents, false);
        wvContents.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the page finishes, scrolling is enabled and, after 2 seconds, descendant
                // focus is allowed again, matching the delay in showTab.
                wvContents.setVerticalScrollBarEnabled(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout llProductFullArea = (LinearLayout) findViewById(R.id.llProductFullArea);
                        llProductFullArea.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    }
                }, 2000);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    reloadContent(1, true);
                    retryLoadContent();
                }
                super.onReceivedError(view, request, error);
            }
        });
        try {
            // loadData treats the HTML as a data URL, where '#' would start a fragment and cut the
            // rest of the page off, so each '#' becomes "%23"; "#A" becomes "%23A".
            if (productDetail.content != null && productDetail.content.contains("#")) {
                String encoded = URLEncoder.encode("#", "UTF-8");
                productDetail.content = productDetail.content.replace("#", encoded);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        wvContents.loadData(productDetail.content, "text/html; charset=UTF-8", "UTF-8");

        // The first comment page is fetched at the helper's next start when it reports the list as
        // loadable.
        if (commentHelper.isLoadable()) {
            loadComments(commentHelper.getNextStart(),
                    0);
        }

        loadRelatedProducts();

        // The view is reported as type "2" after everything is drawn.
        sendCheck("2", "");
    }

    private void updateLikeShare() {
        // Highlighted icons and the main color show the user's own like and share; otherwise the
        // neutral icons and selector color are used.
        tvLove.setText(String.valueOf(productDetail.like));
        if (productDetail.chk_like) {
            ivLove.setImageResource(R.drawable.ico_mypick_p);
            tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        } else {
            ivLove.setImageResource(R.drawable.ico_mypick_n);
            tvLove.setTextColor(ContextCompat.getColor(mContext, R.drawable.selector_bar_text));
        }

        tvLink.setText(String.valueOf(productDetail.share));
        if (productDetail.chk_share) {
            ivLink.setImageResource(R.drawable.ico_share_p);
            tvLink.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        } else {
            ivLink.setImageResource(R.drawable.ico_share_n);
            tvLink.setTextColor(ContextCompat.getColor(mContext, R.drawable.selector_bar_text));
        }
    }

    /**
     * Requests the product detail. A successful response with any status other than 200 is
     * ignored, and either failure callback shows the network dialog.
     */
    private void loadProductDetail() {
        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("mid", getMId());
        params.put("idx", productIdx);

        ApiClient.request("/api/get_view_info.php", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // A new ProductDetailMessage is built on each response, so fields set by
                        // an earlier response do not carry over.
                        if (statusCode == 200) {
                            productDetail = new ProductDetailMessage();
                            productDetail.setInfo(response);
                            applyProductDetail();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        showNetworkErrorDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        showNetworkErrorDialog();
                    }
                });
    }

    /**
     * Fills the "more products" grid from "contents" and the horizontal "same products" row from
     * "same_contents"; both objects are read without null checks.
     */
    private void loadRelatedProducts() {

        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("type", "9");
        params.put("cate", productDetail.cate_no);
        params.put("idx", productIdx);

        ApiClient.request("/api/get_view_list.php", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        int resultCode = response.optInt("result_code", 0);
                        if (statusCode == 200
                                && resultCode == 200) {
                            // 상품정보처리 - 다른상품보기
                            ArrayList<JSONObject> productList = new ArrayList<>();
                            JSONObject more_contents = response.optJSONObject("contents");
                            JSONArray jsonProducts = more_contents.optJSONArray("list");
                            // A non-null moreTitle replaces the grid heading; otherwise the
                            // layout's own heading stays.
                            if (!more_contents.isNull("moreTitle")) {
                                ((TextView) findViewById(R.id.tvTitleProdouctMore)).setText(more_contents.optString("moreTitle"));
                            }
                            if (jsonProducts != null) {
                                for (int i = 0; i < jsonProducts.length(); i++) {
                                    productList.add(jsonProducts.optJSONObject(i));
                                }
                            }

                            MoreProductAdapter productAdapter = new MoreProductAdapter(mContext,
                                    productList);
                            gvProductMore.setAdapter(productAdapter);
                            gvProductMore.setOnItemClickListener(itemClickListener);

                            ArrayList<JSONObject> sameList = new ArrayList<>();
                            JSONObject sameContents = response.optJSONObject("same_contents");
                            JSONArray jsonSame = sameContents.optJSONArray("list");
                            if (jsonSame != null) {
                                for (int i = 0; i < jsonSame.length(); i++) {
                                    sameList.add(jsonSame.optJSONObject(i));
                                }
                            }
                            SameProductAdapter sameAdapter = new SameProductAdapter(mContext, sameList);
                            rvSame.setLayoutManager(new LinearLayoutManager(mContext,
                                    LinearLayoutManager.HORIZONTAL,
                                    false));
                            rvSame.setAdapter(sameAdapter);
                            // Nested scrolling is turned off so the horizontal row does not pull
                            // vertical scrolling from the page's scroll view.
                            rvSame.setNestedScrollingEnabled(false);
                        }
                    }

                });
    }

    /**
     * Builds the share and delete dialogs and the nickname dialog once, and the placeholder
     * network alert that showNetworkErrorDialog checks for.
     */
    private void initDialogs() {
        shareDialog = new ActionDialog(mContext, R.layout.dialog_share);
        shareDialog.setOnActionListener(R.id.ivClose,
                shareClickListener);
        shareDialog.setOnActionListener(R.id.llShareKakao,
                shareClickListener);
        shareDialog.setOnActionListener(R.id.llShareFacebook,
                shareClickListener);
        shareDialog.setOnActionListener(R.id.llShareBand, shareClickListener);
        shareDialog.setOnActionListener(R.id.llShareUrl, shareClickListener);

        deleteCommentDialog = new ActionDialog(mContext,
                R.layout.dialog_delete_cmt);
        deleteCommentDialog.setOnActionListener(R.id.ivClose,
                deleteClickListener);
        deleteCommentDialog.setOnActionListener(R.id.tvCancel,
                deleteClickListener);
        deleteCommentDialog.setOnActionListener(R.id.tvDelete,
                deleteClickListener);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_nickname, null);
        builder.setView(layout);
        nicknameDialog = builder.create();
        // A transparent window background lets the custom layout's own shape and corners show.
        nicknameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layout.findViewById(R.id.ivClose).setOnClickListener(nicknameDialogClickListener);
        layout.findViewById(R.id.agreement_tv).setOnClickListener(nicknameDialogClickListener);
        layout.findViewById(R.id.personal_tv).setOnClickListener(nicknameDialogClickListener);
        layout.findViewById(R.id.ok_bt).setOnClickListener(nicknameDialogClickListener);
        agreementCheckBox = (CheckBox) layout.findViewById(R.id.agreement_cb);
        personalCheckBox = (CheckBox) layout.findViewById(R.id.personal_cb);

        networkAlertDialog = new AlertDialog(this,
                "알림",
                "네트워크 연결에 실패하였습니다.");
    }

    private void shareFacebook(String baseUrl) {
        // A new callback manager is created for each share; onActivityResult forwards results to
        // it.
        shareInProgress = true;
        callbackManager = CallbackManager.Factory.create();
        // The Facebook link is tagged gubun=2 before being sent as the content URL, with the
        // subject and app name as quote.
        baseUrl += "&gubun=2";
        facebookShareDialog = new ShareDialog(this);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(productDetail.subject + "\n오늘의 " + getString(R.string.app_name))
                .setContentUrl(Uri.parse(baseUrl)).build();
        facebookShareDialog.show(content);
        facebookShareDialog.registerCallback(callbackManager, facebookCallback);
    }

    /**
     * Indicator dots in page order, kept in step with the children of llToolbarIndicator.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();

    private void updateIndicator(int position, int count) {
        int index = position % count;
        // Dots are created on the first call only. The first dot uses the video icon, and every
        // dot except the last gets a 4 dp right margin. Later calls, including after a pager
        // rebuild on resume, reuse the existing dots.
        if (llToolbarIndicator.getChildCount() == 0) {
            imageViews.clear();
            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(this);
                if (i == count - 1) {
                    img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layoutParams.rightMargin = ResourceUtil.getDpToPx(this, 4);
                    img.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));
                }
                img.setImageResource(i == 0 ? R.drawable.ico_pdp_indi_vod_off : R.drawable.ico_pdp_indi_off);
                llToolbarIndicator.addView(img);
                imageViews.add(img);
            }
        } else {
            for (int i = 0; i < imageViews.size(); i++) {
                imageViews.get(i).setImageResource(i == 0 ? R.drawable.ico_pdp_indi_vod_off : R.drawable.ico_pdp_indi_off);
            }
        }
        // After resetting all dots, the one at position is lit; page 0 uses the lit video icon.
        imageViews.get(position).setImageResource(position == 0 ? R.drawable.ico_pdp_indi_vod_on : R.drawable.ico_pdp_indi_on);
    }

    private void setNickname(String nickname) {
        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("name", nickname);

        ApiClient.request("/api/set_nickname.php",
                params, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            // On result_state true the returned name and photo are stored as
                            // shared values; result_msg is toasted in every 200 case, and is empty
                            // when absent.
                            if (response.optBoolean("result_state", false)) {
                                JSONObject mbObject = response.optJSONObject("member");
                                String nickNamestring = mbObject.optString("mb_name", "");
                                String imageUrl = mbObject.optString("photo", "");
                                ProductViewActivity.this.putSharedValue("nickname", nickNamestring);
                                ProductViewActivity.this.putSharedValue("profile_image", imageUrl);
                            }
                            String error_msg = response.optString("result_msg", "");
                            showLongToast(error_msg);
                        }
                    }
                });
    }

    private boolean isSoldOut() {
        // An empty soldout value counts as sold out, the same as "1"; in both cases the sold-out
        // badge is made visible.
        if (TextUtils.isEmpty(productDetail.soldout)) {
            ivSoldOut.setVisibility(View.VISIBLE);
            return true;
        } else {
            if (productDetail.soldout.equals(STATE_SOLD_OUT)) {
                ivSoldOut.setVisibility(View.VISIBLE);
                return true;
            } else {
                return false;
            }
        }
    }

    private CallbackManager callbackManager;
    private ShareDialog facebookShareDialog;
    /**
     * Each outcome clears shareInProgress and shows its own toast.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            shareInProgress = false;
            Toast.makeText(getBaseContext(), "페이스북 공유가 완료되었습니다.",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            shareInProgress = false;
            Toast.makeText(getBaseContext(), "취소되었습니다", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException error) {
            shareInProgress = false;
            Toast.makeText(getBaseContext(), "오류가 발생하였습니다. 다시 시도해주세요.",
                    Toast.LENGTH_SHORT).show();
        }
    };

    private void openMyList(int position) {
        Intent intent = new Intent(mContext, MyListActivity.class);
        // The tab index is passed as "position": 2 for the heart button and 1 for the cart button.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private void showTab(View tabView, int targetId) {
        final LinearLayout llProductFullArea = (LinearLayout) findViewById(R.id.llProductFullArea);
        // Descendant focus is blocked so that a child taking focus cannot scroll the page to
        // itself while tabs switch and the layout settles.
        llProductFullArea.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Both tab bars are reset and then the tapped tab is selected in each, keeping the two
        // copies identical.
        setTabState(stickyTopLayout, R.id.rlTabProducInfo,
                0);
        setTabState(stickyTopLayout, R.id.rlTabShippingInfo,
                0);
        setTabState(stickyTopLayout, R.id.rlTabCommentInfo,
                0);
        setTabState(stickyTopLayout, tabView.getId(),
                1);

        setTabState(topLayout, R.id.rlTabProducInfo,
                0);
        setTabState(topLayout, R.id.rlTabShippingInfo,
                0);
        setTabState(topLayout, R.id.rlTabCommentInfo,
                0);
        setTabState(topLayout, tabView.getId(),
                1);

        findViewById(R.id.llProductInfo).setVisibility(View.GONE);
        findViewById(R.id.llShippingInfo).setVisibility(View.GONE);
        findViewById(R.id.llCommentInfo).setVisibility(View.GONE);

        appBar.setExpanded(false);

        // The scroll runs 50 ms later, after the collapse and visibility changes have been laid
        // out, and lands just below the headline and benefits blocks.
        new Handler().postDelayed(() -> nsvProduct.scrollTo(0, findViewById(R.id.clHeadLineInfo).getHeight()
                + findViewById(R.id.llBenefitsContainer).getHeight()), 50);

        View targetView = findViewById(targetId);

        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
        }
        // Product info also shows the comments below it and restores focus after 2 seconds. The
        // comment tab restores focus at once. Shipping leaves focus blocked and uses a smaller
        // bottom padding of 83 dp instead of 132 dp.
        if (tabView.getId() == R.id.rlTabProducInfo) {
            nsvProduct.setPadding(0, 0, 0, DensityUtil.dpToPx(getBaseContext(), 132));
            findViewById(R.id.llCommentInfo).setVisibility(View.VISIBLE);

            new Handler().postDelayed(() -> llProductFullArea
                    .setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS), 2000);
        } else if (tabView.getId() == R.id.rlTabCommentInfo) {
            nsvProduct.setPadding(0, 0, 0, DensityUtil.dpToPx(getBaseContext(), 132));
            llProductFullArea.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        } else if (tabView.getId() == R.id.rlTabShippingInfo) {
            nsvProduct.setPadding(0, 0, 0, DensityUtil.dpToPx(getBaseContext(), 83));
        }

        EditTextUtil.hideKeyboard(etReply);
    }

    public void hideReplyKeyboard() {
        // Clearing focus as well means a later touch on the field brings the keyboard back.
        EditTextUtil.hideKeyboard(etReply);
        etReply.clearFocus();
    }

    public void setMuted(boolean on) {
        // True sets volume 0 with the mute icon on the full-screen button, and false sets volume 1
        // with the volume icon.
        if (on) {
            player.setVolume(0f);
            ivSound.setImageResource(R.drawable.ico_volume_mute);
        } else {
            player.setVolume(1f);
            ivSound.setImageResource(R.drawable.ico_volume);
        }
    }

    private void reloadContent(int type, boolean blank) {
        // Type 0 targets the option page and any other type the description. With blank true the
        // view gets an empty page, about:blank for the option page and empty HTML for the
        // description, which the error handlers show before retrying.
        if (type == 0) {
            wvOption.loadUrl(blank ? "about:blank" : productDetail.option_url);
        } else {
            wvContents.loadData(blank ? "" : productDetail.content, "text/html; charset=UTF-8", "UTF-8");
        }
    }

    private void openProduct(final Object obj) {
        try {
            // The item's string form is parsed as JSON, and a new product screen opens with its
            // "idx", which is 0 when absent; a parse failure opens nothing.
            JSONObject product = new JSONObject(obj.toString());
            Intent intent = new Intent(mContext, ProductViewActivity.class);
            intent.putExtra("idx", product.optInt("idx"));
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadComments(int position, final int isRefresh) {
        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("mid", getMId());
        params.put("idx", productIdx);
        // Ten comments are requested from the given start offset.
        params.put("limit", "10");
        params.put("start", String.valueOf(position));

        ApiClient.request("/api/get_view_cmt.php", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        int resultCode = response.optInt("result_code", 0);
                        if (statusCode == 200
                                && resultCode == 200) {
                            // start, end and limit come from the response, with limit falling back
                            // to 5, and are copied into the paging helper; the comment count is
                            // also set from end.
                            int start = response.optInt("start", 0);
                            int end = response.optInt("end", 0);
                            productDetail.cmt = response.optInt("end", 0);
                            int limit = response.optInt("limit", 5);
                            commentHelper.setStart(start);
                            commentHelper.setEnd(end);
                            commentHelper.setLimit(limit);

                            ArrayList<JSONObject> commentItemList = new ArrayList<>();
                            JSONArray jsonComments = response.optJSONArray("contents");
                            if (jsonComments != null) {
                                for (int i = 0; i < jsonComments.length(); i++) {
                                    commentItemList.add(jsonComments.optJSONObject(i));
                                }
                            }

                            // The adapter and backing list are created on the first page, or after
                            // onActivityResult dropped them; later pages append to the same list.
                            if (commentAdapter == null) {
                                commentList = new ArrayList<>();
                                commentAdapter = new CommentAdapter(mContext,
                                        commentList, 1);
                                commentListView.setAdapter(commentAdapter);
                                commentAdapter.setOnItemViewClickListener(commentClickListener,
                                        R.id.tvNickname, R.id.ivDelete, R.id.ivModify);
                            }
                            commentList.addAll(commentItemList);

                            // isRefresh 0 notifies the existing adapter; 1 relies on the
                            // setAdapter call above, which only happens when the adapter was just
                            // created.
                            if (isRefresh == 0) {
                                commentAdapter.notifyDataSetChanged();
                            }
                            // The "more" button follows the helper's hasMore, and the border above
                            // the list hides when end is 0.
                            if (!commentHelper.hasMore()) {
                                findViewById(R.id.llCommentMore).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.llCommentMore).setVisibility(View.VISIBLE);
                            }
                            if (end == 0) {
                                findViewById(R.id.vBoarderComment).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.vBoarderComment).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                });
    }

    public int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension and returns 0 when the resource id is
        // not found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void sendCheck(final String type, String gubun) {
        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("mid", getMId());
        params.put("idx", productIdx);
        params.put("type", type);
        params.put("gubun", gubun);

        // A like needs the loaded detail and sends the current like state so the server can toggle
        // it.
        if (type.equals("1")) {
            if (checkProductLoaded())
                return;
            params.put("like_status", productDetail.chk_like ? "1" : "0");
        }

        ApiClient.request("/api/set_check.php", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String
                            responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        showShortToast("통신에 실패하였습니다. 잠시 후 다시 시도해주세요.");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            // Like and share counts are replaced from the response, with 0 when a
                            // field is missing.
                            productDetail.share = response.optInt("share_cnt", 0);
                            productDetail.like = response.optInt("like_cnt", 0);

                            if ("1".equals(type)) {
                                // A false or missing like_status in the response is read as now
                                // liked, and a true one as unliked; the matching image toast
                                // follows.
                                if (!response.optBoolean("like_status", false)) {
                                    productDetail.chk_like = true;
                                    showLikeToast(true);
                                } else {
                                    productDetail.chk_like = false;
                                    showLikeToast(false);
                                }
                            } else if ("0".equals(type)) {
                                // A share report only ever marks the product as shared.
                                productDetail.chk_share = true;
                            }
                            updateLikeShare();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        showShortToast("통신에 실패하였습니다. 잠시 후 다시 시도해주세요.");
                    }
                });
    }

    private String buildProductParams(String gubun) {
        // Values are listed in placeholder order, with cate_no used for both cate and cate_no.
        // Each is converted with String.valueOf, so null fields become "null", then
        // percent-encoded; a subject "A B" becomes "A%20B".
        Object[] values = new Object[]{productDetail.idx, productDetail.cate_no, productDetail.cate_no, productDetail.subject, productDetail.type, productDetail.image_sub, productDetail.cate_name, productDetail.rate, productDetail.oprice,
                productDetail.sprice, productDetail.soldout, productDetail.status, productDetail.chk_like, productDetail.like, productDetail.chk_share,
                productDetail.share, productDetail.chk_cmt, productDetail.cmt, productDetail.shipping_fee, productDetail.shipping_cost, productDetail.shipping_price,
                gubun};
        for (int i = 0; i < values.length; i++) values[i] = Uri.encode(String.valueOf(values[i]));
        return String.format("idx=%s&cate=%s&cate_no=%s&subject=%s&po_type=%s&image_sub=%s&cate_name=%s&rate=%s&oprice=%s&sprice=%s&soldout=%s&status=%s&chk_like=%s&like=%s&chk_share=%s&share=%s&chk_cmt=%s&cmt=%s&shipping_fee=%s&shipping_cost=%s&shipping_price=%s&gubun=%s",
                values);
    }

    private void shareKakao(String url) {
        String price = productDetail.sprice;
        String xprice = productDetail.swungDash ? getString(R.string.msg_option_dash) : "";
        NumberFormat mFormat = NumberFormat.getInstance();
        // A numeric sprice is grouped by the default locale, "15000" becoming "15,000"; anything
        // unparsable keeps its raw text.
        try {
            price = mFormat.format(Integer.parseInt(productDetail.sprice));
        } catch (Exception e) {
        }

        // The feed card shows the app name with the subject, the image at 480x480, and the price
        // with "원" plus the dash marker; its button carries the encoded product fields with gubun
        // 1.
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject
                        .newBuilder(
                                "오늘의 " + getString(R.string.app_name)
                                        + "\n" + productDetail.subject,
                                productDetail.image_sub,
                                LinkObject.newBuilder().setWebUrl(url)
                                        .setMobileWebUrl(url).build())
                        .setDescrption(price + "원" + xprice).setImageWidth(480).setImageHeight(480)
                        .build())
                .addButton(
                        new ButtonObject("할인받기", LinkObject.newBuilder()
                                .setWebUrl(url)
                                .setMobileWebUrl(url)
                                .setAndroidExecutionParams(buildProductParams("1"))
                                .setIosExecutionParams(buildProductParams("1")).build())).build();
        KakaoLinkService.getInstance().sendDefault(this, params, kakaoCallback);
    }

    @SuppressLint("ResourceType")
    private void setTabState(View anchor, int tabId, int isSelected) {
        View rootView = anchor.findViewById(tabId);
        View vBoarder = rootView.findViewById(R.id.vBoarder);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBoarder.getLayoutParams();

        TextView tvTabName = (TextView) rootView.findViewById(R.id.tvTabName);
        if (isSelected == 1) {
            vBoarder.setLayoutParams(layoutParams);
            vBoarder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_color));
            tvTabName.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            tvTabName.setTypeface(null, Typeface.BOLD);
            if (tabId == R.id.rlTabCommentInfo) {
                ((TextView) anchor.findViewById(R.id.tvComment)).setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            }
        } else {
            vBoarder.setLayoutParams(layoutParams);
            vBoarder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_eb));
            tvTabName.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_detail_tab_text));
            tvTabName.setTypeface(null, Typeface.NORMAL);
            if (tabId == R.id.rlTabCommentInfo) {
                ((TextView) anchor.findViewById(R.id.tvComment)).setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_detail_tab_text));
            }
        }
    }


    private String replyTargetId;

    private void updateShippingInfo() {
        // The badge image and title depend on today and tomorrow flags, with today taking priority
        // when both are set.
        ivTodayDelivery
                .setImageResource(productDetail.shippingToday ? R.drawable.tag_pd_deliverybig
                        : R.drawable.tag_pd_deliverybigto);
        String deliveryInfo = "";
        if (productDetail.shippingToday) {
            tvTodayDeliveryTitle
                    .setText(R.string.msg_today_delivery_title);
            tvTodayDelivery.setText(GlobalData.getInstance().sphHelper.getString("cf_ship_today_title"));
            deliveryInfo = (GlobalData.getInstance().sphHelper.getString("cf_ship_today", ""));
        } else if (productDetail.shippingTomorrow) {
            tvTodayDeliveryTitle
                    .setText(R.string.msg_tomorrow_delivery_title);
            tvTodayDelivery.setText(GlobalData.getInstance().sphHelper.getString("cf_ship_tomorrow_title"));
            deliveryInfo = (GlobalData.getInstance().sphHelper.getString("cf_ship_tomorrow", ""));
        }
        // The info text changes only when the matching shared value is non-empty; otherwise the
        // previous text stays.
        if (!TextUtils.isEmpty(deliveryInfo)) {
            tvTodayDeliveryInfo.setText(deliveryInfo);
        }
        // With a video, the big delivery badge shows only when the product is sold out and has one
        // of the flags, since the image header is used only then; without a video it follows the
        // flags alone.
        if (hasVod()) {
            if (isSoldOut()) {
                if (productDetail.shippingToday || productDetail.shippingTomorrow) {
                    ivTodayDelivery.setVisibility(View.VISIBLE);
                } else {
                    ivTodayDelivery.setVisibility(View.GONE);
                }
            } else {
                ivTodayDelivery.setVisibility(View.GONE);
            }
        } else {
            ivTodayDelivery.setVisibility((productDetail.shippingToday || productDetail.shippingTomorrow) ? View.VISIBLE : View.GONE);
        }
        llTodayDelivery.setVisibility((productDetail.shippingToday || productDetail.shippingTomorrow) ? View.VISIBLE : View.GONE);
    }

    private void deleteComment(String commentId) {
        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("mid", getMId());
        params.put("cm_idx", commentId);
        params.put("idx", productIdx);
        // 0 등록, 1 삭제, 2 수정
        params.put("mode", "1");

        ApiClient.request("/api/set_cmt.php",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        int resultCode = response.optInt("result_code", 0);
                        if (statusCode == 200
                                && resultCode == 200) {
                            productDetail.cmt = response.optInt("cmt_cnt");
                            setupCommentTabs(topLayout);
                            setupCommentTabs(stickyTopLayout);

                            // The row is removed and a new adapter is built with the same click
                            // targets, so the list redraws without a reload.
                            commentList.remove(commentPosition);
                            commentAdapter = new CommentAdapter(mContext, commentList,
                                    1);
                            commentListView.setAdapter(commentAdapter);
                            commentAdapter
                                    .setOnItemViewClickListener(commentClickListener, R.id.tvNickname, R.id.ivDelete, R.id.ivModify);
                            showShortToast("댓글이 삭제되었습니다.");
                        } else {
                            showAlertWarnDialog("알림", response.optString("result_msg", ""));
                        }
                    }
                });
    }

    private void createModifyDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_modify_cmt, null);

        etModify = (EditText) view.findViewById(R.id.etModify);

        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCommentDialog.dismiss();
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCommentDialog.dismiss();
            }
        });

        view.findViewById(R.id.tvModify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextUtil.hideKeyboard(etModify);
                // Blank or space-only edits are refused with a delayed toast, and the dialog stays
                // open.
                if (TextUtils.isEmpty(etModify.getText().toString().trim())) {
                    new Handler().postDelayed(() -> Toast.makeText(mContext, "댓글을 입력해주세요.",
                            Toast.LENGTH_SHORT).show(), 200);
                    return;
                }
                // The comment id is read from the row at commentPosition, which
                // commentClickListener set before building this dialog.
                JSONObject jsonObject = (JSONObject) commentAdapter
                        .getItem(commentPosition);
                modifyComment(jsonObject.optString("cm_idx"), etModify.getText().toString());
                modifyCommentDialog.dismiss();
            }
        });
        builder.setView(view);
        modifyCommentDialog = builder.create();
        modifyCommentDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the close, cancel and modify buttons can dismiss it.
        modifyCommentDialog.setCancelable(false);
    }

    public void showLikeToast(boolean isLiked) {
        Toast toast = new Toast(getApplicationContext());
        ImageView likeImage = new ImageView(this);
        // A centered image-only toast is shown and cancelled after 1 second, shorter than the
        // short toast duration.
        likeImage.setImageResource(isLiked ? R.drawable.img_mysimok : R.drawable.img_mysimno);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.setView(likeImage);
        toast.show();


        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                toast.cancel();
            }
        }, 1000);
    }

    private void showMessageDialog(String title, String message) {
        // A new message dialog is built per call; its message scrolls when it is longer than the
        // view.
        messageDialog = new ActionDialog(mContext,
                R.layout.dialog_message);
        TextView tvTitle = (TextView) messageDialog
                .findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) messageDialog
                .findViewById(R.id.tvMessage);
        ImageView ivClose = (ImageView) messageDialog
                .findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (messageDialog != null) {
                    if (messageDialog.isShowing()) {
                        messageDialog.dismiss();
                    }
                }
            }
        });

        tvTitle.setText(title);
        tvMessage.setText(message);
        tvMessage.setMovementMethod(new ScrollingMovementMethod());
        messageDialog.show();
    }

    private void modifyComment(final String commentId, final String comment) {
        RequestParams params = new RequestParams();
        params.put("uid", getUId());
        params.put("mid", getMId());
        params.put("cm_idx", commentId);
        params.put("c_con", comment);
        // 0 등록, 1 삭제, 2 수정
        params.put("mode", "2");

        ApiClient.request("/api/set_cmt.php",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        int resultCode = response.optInt("result_code", 0);
                        if (statusCode == 200
                                && resultCode == 200) {
                            try {
                                // The local row's cm_title is updated and the adapter rebuilt, so
                                // the edit shows without fetching comments again.
                                commentList.get(commentPosition).put("cm_title", comment);
                                commentAdapter = new CommentAdapter(mContext, commentList,
                                        1);
                                commentListView.setAdapter(commentAdapter);
                                commentAdapter
                                        .setOnItemViewClickListener(commentClickListener, R.id.tvNickname, R.id.ivDelete, R.id.ivModify);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            showShortToast("수정되었습니다.");
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            showAlertWarnDialog("알림", response.optString("result_msg", ""));
                        }
                    }
                });
    }

    private DefaultTrackSelector trackSelector;

    /**
     * Builds the player for productDetail.vod. It is called each time setupViewPager runs,
     * replacing any earlier instance, and must only run for products with a video.
     */
    private void initPlayer() {
        // 1. Create a default TrackSelector
        trackSelector = new DefaultTrackSelector(this,
                new AdaptiveTrackSelection.Factory());

        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder(this).build());
        // 2. Create a default LoadControl
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // Memory is trimmed on reset and allocated 16 units at a time.
        builder.setAllocator(new DefaultAllocator(true,
                16));
        // The buffer is kept between 2 and 3 seconds; playback starts after 1 second buffered and
        // resumes after 2 seconds following a rebuffer.
        builder.setBufferDurationsMs(2000, 3000, 1000, 2000);
        builder.setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES);
        builder.setPrioritizeTimeOverSizeThresholds(true);
        DefaultLoadControl loadControl = builder.build();


        // 3. Create the player
        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(this);
        playerBuilder.setLoadControl(loadControl);
        playerBuilder.setTrackSelector(trackSelector);
        player = playerBuilder.build();
        String uri = productDetail.vod.getUrl();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this, Util.getUserAgent(this, getString(R.string.app_name)));

        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
        // Chunkless preparation lets the HLS source prepare from the playlist data without first
        // downloading media segments when the playlist provides enough information.
        factory.setAllowChunklessPreparation(true);
        HlsMediaSource mediaSource = factory.createMediaSource(Uri.parse(uri));
        player.setMediaSource(mediaSource);
        player.prepare();
        // The player starts playing at once, muted and without repeat; onResume and the pager
        // listener later decide whether playback continues.
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.setVolume(0f);
    }

    private void scrollToView(int id) {
        // The new scroll puts the view 120 dp plus the status bar below the top. Example: scrollY
        // 500, view at screen y 1400, density 3 (360 px) and a 72 px status bar give 500 + 1400 -
        // 360 - 72 = 1468.
        appBar.setExpanded(false);
        int[] point = new int[2];
        findViewById(id).getLocationOnScreen(point);
        Point p = new Point(point[0], point[1]);
        nsvProduct.setScrollY(findViewById(R.id.nsvProduct).getScrollY() + p.y - DensityUtil.dpToPx(getBaseContext(), 120) - getStatusBarHeight());
    }

    private void setStatusBarColor2(String color) {
        // Before Lollipop the status bar is made translucent and a colored view of its height is
        // added to the decor view, one more view per call; newer versions set the color directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View systemBarTintView = new View(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = getStatusBarHeight();
            systemBarTintView.setLayoutParams(params);
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            decorViewGroup.addView(systemBarTintView);
            systemBarTintView.setBackgroundColor(Color.parseColor(color));
        } else {
            getWindow().setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * Set by onBackPressed just before finishing and cleared at the end of onPause's player
     * branch.
     */
    private boolean finishingFromPlayer = false;

}
