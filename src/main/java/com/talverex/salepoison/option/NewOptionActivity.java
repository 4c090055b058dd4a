/*
 * Hosts a menu screen whose rows mostly open other activities; four of them open MyListActivity at
 * a tab position from 0 to 3. Each time the screen resumes, requestSettings asks the server for
 * the current notice ids, stores each unseen one in SharedPrefHelper under a "notice_idx_<id>" key
 * and shows the new-notice badge. Tapping the notice row then marks every id from that response as
 * seen and hides the badge. The customer-center row fetches its contact settings from the server
 * on each tap and, depending on the reply, either opens a link or tries to open an app.
 */
package com.talverex.salepoison.option;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.MyListActivity;
import com.talverex.salepoison.activity.WaybillActivity;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.util.LinkOpener;
import com.talverex.salepoison.util.AppInstallChecker;
import com.talverex.salepoison.util.EditTextValidator;
import com.talverex.salepoison.version2.activity.BulkPurchaseInquiryActivity;
import com.talverex.salepoison.version2.activity.ContactUsActivity;
import com.talverex.salepoison.version2.activity.NoticeActivity;
import com.talverex.salepoison.version2.activity.UnKnownDepositActivity;
import com.talverex.salepoison.version2.dialog.AlertDialog;
import com.talverex.salepoison.version2.fragment.FooterFragment;
import com.talverex.salepoison.version2.util.PatternUtil;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.view.InquiryDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOptionActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Badge image that requestSettings shows and the notice row click hides.
     */
    private ImageView newNoticeIcon;
    private InquiryDialog dialog;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText contentInput;

    private SharedPrefHelper prefHelper;
    private JSONArray noticeIndexes;
    /**
     * Ids from the latest response that had a non-null new_notice_idx array; the notice row click
     * marks exactly these as seen.
     */
    private ArrayList noticeIdList = new ArrayList();

    /**
     * Placed into the fgFooter container by the transaction in onCreate.
     */
    private FooterFragment footerFragment = new FooterFragment();

    /**
     * Called by the system back action and by the ivExit button; overridePendingTransition must
     * come right after finish() for Android to use these slide animations instead of the default
     * ones.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_left);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivClose:
                    dialog.dismiss();
                    break;
                case R.id.btContact:
                    submitInquiry("1");
                    break;
                case R.id.btContactPurchase:
                    submitInquiry("2");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // When ViewUtil.isDuplicatedLongClick reports true for the view, the method returns before
        // the switch, so no action below runs for that click.
        if(ViewUtil.isDuplicatedLongClick(v)) return;

        switch (v.getId()) {
            case R.id.rlLogin:
                openProfile();
                break;
            case R.id.rlNotice:
                // The stored flags are cleared only while the badge is visible: each id kept from
                // the last settings response is written as false, so the next requestSettings call
                // leaves the badge hidden for those ids. The notice screen opens in either case.
                if (newNoticeIcon.getVisibility() == View.VISIBLE) {
                    for (Object id : noticeIdList) {
                        prefHelper.putBoolean("notice_idx_" + id, false);
                    }
                    newNoticeIcon.setVisibility(View.GONE);
                }
                startActivity(new Intent(NewOptionActivity.this, NoticeActivity.class));
                break;
            case R.id.rlWaybill:
                startActivity(new Intent(this, WaybillActivity.class));
                break;
            case R.id.rlUnconfirm:
                startActivity(new Intent(this, UnKnownDepositActivity.class));
                break;
            case R.id.rlSetting:
                startActivity(new Intent(NewOptionActivity.this, NewSettingActivity.class));
                break;
            case R.id.rlContact:
                startActivity(new Intent(NewOptionActivity.this, ContactUsActivity.class));
                break;
            case R.id.rlMass:
                startActivity(new Intent(NewOptionActivity.this, BulkPurchaseInquiryActivity.class));
                break;
            case R.id.llContactKakao:
                launchPlusFriendMoveChat(5);
                break;
            case R.id.llContactPlusFriend:
                launchPlusFreindAutoAdded(3);
                break;
            case R.id.llContactTel:
                openCustomerCenter();
                break;

            // These four rows share MyListActivity and differ only in the "position" extra:
            // delivery 0, cart 1, heart 2, reply 3.
            case R.id.rlDelivery:
                openMyList(0);
                break;
            case R.id.rlCart:
                openMyList(1);
                break;
            case R.id.rlHeart:
                openMyList(2);
                break;
            case R.id.rlReply:
                openMyList(3);
                break;
            case R.id.ivExit:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_new);
        // prefHelper must exist before onResume runs requestSettings, which reads and writes the
        // notice flags through it.
        prefHelper = new SharedPrefHelper(mContext);
        ImageView loginImage = (ImageView) findViewById(R.id.ivLogin);
        TextView titleText = (TextView) findViewById(R.id.tvTitle);
        newNoticeIcon = (ImageView) findViewById(R.id.ivNewNotice);

        // replace swaps out any fragment already in fgFooter, and commit schedules the transaction
        // instead of running it immediately.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fgFooter, footerFragment);
        transaction.commit();

        // Every view registered below is routed to this activity's onClick, which chooses the
        // action by view id; a registered view with no matching case does nothing.
        findViewById(R.id.rlLogin).setOnClickListener(this);
        findViewById(R.id.rlNotice).setOnClickListener(this);
        findViewById(R.id.rlWaybill).setOnClickListener(this);
        findViewById(R.id.rlUnconfirm).setOnClickListener(this);
        findViewById(R.id.rlSetting).setOnClickListener(this);
        findViewById(R.id.rlContact).setOnClickListener(this);
        findViewById(R.id.rlMass).setOnClickListener(this);
        findViewById(R.id.llContactKakao).setOnClickListener(this);
        findViewById(R.id.llContactPlusFriend).setOnClickListener(this);
        findViewById(R.id.llContactTel).setOnClickListener(this);
        findViewById(R.id.rlDelivery).setOnClickListener(this);
        findViewById(R.id.rlCart).setOnClickListener(this);
        findViewById(R.id.rlHeart).setOnClickListener(this);
        findViewById(R.id.rlReply).setOnClickListener(this);
        findViewById(R.id.ivExit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume instead of only in onCreate, so the badge is recomputed after the
        // user returns from NoticeActivity or any other screen.
        requestSettings();

    }

    private void openProfile() {
        // TextUtils.isEmpty is true for both null and "", so a missing member id opens
        // NewLoginActivity and any other value opens NewProfileActivity.
        startActivity(android.text.TextUtils.isEmpty(getMId()) ? NewLoginActivity.class : NewProfileActivity.class);
    }

    private void requestSettings() {
        ApiClient.request("/api/get_my_setting.php", new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int code = response.optInt("result_code", 0);
                // Both the HTTP status and the body's result_code must be 200; a missing
                // result_code defaults to 0, and the badge is then left unchanged.
                if (statusCode == 200 && code == 200) {
                    noticeIndexes = response.optJSONArray("new_notice_idx");

                    // When new_notice_idx is missing, the method returns early, so noticeIdList
                    // and the badge keep their previous state.
                    if (noticeIndexes == null) return;
                    noticeIdList.clear();
                    // The new-notice badge is shown while any listed notice has not been seen yet
                    for (int i = 0; i < noticeIndexes.length(); i++) {
                        try {
                            noticeIdList.add(noticeIndexes.get(i));
                            // Unknown ids read the default true and are stored as unseen. Example:
                            // for new_notice_idx [7, 9], where notice_idx_7 was never stored and
                            // notice_idx_9 is false, id 7 is written as true and shows the badge,
                            // while id 9 is rewritten as false. Both ids go into noticeIdList.
                            if (prefHelper.getBoolean("notice_idx_" + noticeIndexes.get(i), true)) {
                                prefHelper.putBoolean("notice_idx_" + noticeIndexes.get(i), true);
                                newNoticeIcon.setVisibility(View.VISIBLE);
                            } else {
                                prefHelper.putBoolean("notice_idx_" + noticeIndexes.get(i), false);
                            }
                        } catch (JSONException e) {
                            // A JSONException on one element is printed, and the loop continues
                            // with the next index.
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * key is passed unchanged as the "position" extra.
     */
    private void openMyList(int key) {
        Intent intent = new Intent(mContext, MyListActivity.class);
        intent.putExtra("position", key);
        startActivity(intent);
    }

    private void submitInquiry(String inquiryType) {

        if (EditTextValidator.isEmpty(nameInput)) {
            showInputError(nameInput, "담당자명을 입력해 주세요.");
            return;
        } else if (!PatternUtil.isCharacterSequence(nameInput.getText().toString())) {
            showInputError(nameInput, "담당자명은 한글 또는 영문 대소문자만 입력\n가능합니다.");
            return;
        } else if (EditTextValidator.isEmpty(phoneInput)) {
            showInputError(phoneInput, "휴대폰번호를 입력해 주세요.");
            return;
        } else if (!PatternUtil.isPhoneNumber(phoneInput.getText().toString())) {
            showInputError(phoneInput, "휴대폰번호는 최소 10자리, 최대 11\n자리로 입력해 주세요.");
            return;
        } else if (EditTextValidator.isEmpty(emailInput)) {
            showInputError(emailInput, "이메일주소를 입력해 주세요.");
            return;
        } else if (!PatternUtil.isEmailAddress(emailInput.getText().toString())) {
            showInputError(emailInput, "올바르지 않은 이메일 형식입니다.");
            return;
        } else if (EditTextValidator.isEmpty(contentInput)) {
            showInputError(contentInput, "문의내용을 입력해 주세요.");
            return;
        }
        dialog.dismiss();
        RequestParams params = new RequestParams();
        params.put("name", nameInput.getText().toString());
        params.put("phone", phoneInput.getText().toString());
        params.put("content", contentInput.getText().toString());
        params.put("email", emailInput.getText().toString());
        params.put("cs_cate", inquiryType);
        params.put("uid", getUId());
        params.put("mid", getMId());
        sendCounsel(params);
    }


    private void showInputError(EditText editText, String message) {
        new AlertDialog(mContext, "알림", message).show();
        editText.requestFocus();
    }

    private void sendCounsel(RequestParams params) {
        ApiClient.request("/api/set_counsel.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    String results = response.optString("result_msg");
                    new AlertDialog(mContext, "알림", results).show();
                }
            }
        });
    }

    /**
     * Fetches the contact settings on each tap. cs_type "0" passes cs_link to LinkOpener.openLink.
     * cs_type "1" tries AppInstallChecker.openIfInstalled with an id from string resources, and
     * when that returns false it shows the install dialog for the app's package. Any other
     * cs_type, including the default "", does nothing.
     */
    private void openCustomerCenter() {
        ApiClient.request("/api/get_view_cs.php", new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int code = response.optInt("result_code", 0);
                if (statusCode == 200 && code == 200) {
                    String actionType = response.optString("cs_type", "");
                    String phoneNo = response.optString("cs_link", "");
                    switch (actionType) {
                        case "0":
                            LinkOpener.openLink(mContext, phoneNo);
                            break;
                        case "1":
                            if (!AppInstallChecker.openIfInstalled(mContext, getResources().getString(R.string.id_kakao_plus)))
                                showInstallAppDialog("com.kakao.talk", 1);
                            break;
                    }

                } else {
                    // Shown when the HTTP status or result_code is not 200.
                    showLongToast("고객센터 정보를 가져오는데 실패 했습니다. 다시 한번 클릭하여 주세요.");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The failure with a JSON body shows the same retry toast, while the failure with
                // a string body below shows nothing.
                showLongToast("고객센터 정보를 가져오는데 실패 했습니다. 다시 한번 클릭하여 주세요.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
