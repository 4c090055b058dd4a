/*
 * Lets a signed-in user edit a profile made of a nickname, a gender, an age bracket, a consent
 * checkbox and an optional picture. The flow starts in onCreate, which fetches the current profile
 * and fills the views. Clicks on the gender and age buttons then set the gender and age fields,
 * and the picture flow sets imageFile. The picture flow runs from the dialog through a permission
 * check to the camera or gallery, then to the crop activity and finally to onActivityResult.
 * Saving sends these fields through postProfile, and the reset path resends the loaded name with
 * is_reset set to Y. Logout helpers pick a path from the stored sign_up_code, clear the stored
 * session and finish the activity.
 */
package com.talverex.salepoison.option;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.login.LoginManager;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.WebviewActivity;
import com.talverex.salepoison.network.ApiClient;
import com.talverex.salepoison.result.ApiResult;
import com.talverex.salepoison.result.ResultParser;
import com.talverex.salepoison.util.EditTextUtil;
import com.talverex.salepoison.util.ImageFileUtil;
import com.talverex.salepoison.version2.GlobalData;
import com.talverex.salepoison.version2.dialog.ConfirmDialog;
import com.talverex.salepoison.version2.util.DLog;
import com.talverex.salepoison.version2.util.ViewUtil;
import com.talverex.salepoison.view.ActionDialog;
import com.talverex.salepoison.view.ActionDialogListener;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import cz.msebera.android.httpclient.Header;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class NewProfileActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * The cropped picture waiting to be uploaded by submitProfile. It stays null when the user has
     * not picked a new picture, and postProfile sets it back to null after a successful save.
     */
    private File imageFile;

    /**
     * Holds 1 for the woman button and 2 for the man button. Null or 0 means not chosen, and
     * submitProfile rejects both.
     */
    private Integer gender;
    /**
     * Holds the number parsed from the first two characters of the selected age button's label.
     * Null or 0 means not chosen.
     */
    private Integer age;

    /**
     * The nickname returned by check_profile. The reset button stays inactive while it is empty,
     * and confirmResetProfile resends it.
     */
    private String originalName;

    /**
     * The content URI the camera app writes its photo to. It is read back in onActivityResult,
     * because the camera result intent is not used for the image, and it is saved in the instance
     * state so it survives the activity being recreated.
     */
    private Uri cameraUri;
    /**
     * The six age buttons in layout order. Both the click listener and restoreSelections scan this
     * list to match a button to an age.
     */
    private ArrayList<TextView> ageButtons = new ArrayList<>();

    private EditText nickname;
    private ImageView profileImage;
    private TextView genderWoman;
    private TextView genderMan;
    private TextView personalAgree;
    private CheckBox agreeCheckBox;

    private ActionDialog pictureDialog;

    /**
     * Runs the steps in this order because loadProfile's callbacks write into the views that
     * initView looks up. The picture dialog must exist before the first click on the profile
     * frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        createPictureDialog();
        loadProfile();
    }


    /**
     * Inflates the layout and caches the views. It sets a circle-cropped default image and wires
     * the click handlers for the back button, profile frame, save button, reset link, gender
     * buttons and age buttons. Finally it makes part of the consent text a link.
     */
    private void initView() {
        setContentView(R.layout.activity_new_profile);

        nickname = findViewById(R.id.etNickname);
        profileImage = findViewById(R.id.ivProfile);
        genderWoman = findViewById(R.id.tvGenderWoman);
        genderMan = findViewById(R.id.tvGenderMan);
        personalAgree = findViewById(R.id.tvPersonalAgree);
        agreeCheckBox = findViewById(R.id.cbPersonalAgree);

        // Builds a circle-cropped request for the default profile drawable, to be used as the
        // thumbnail while the main image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).load(R.drawable.profile_d);
        thumbnailRequest.apply(new RequestOptions().circleCrop());
        thumbnailRequest.thumbnail(0.1f);

        // Main Request
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(mContext).asDrawable();
        // Reloads whatever drawable the ImageView already holds from the layout, so the
        // placeholder is also shown circle-cropped at its original size.
        drawableRequestBuilder.load(profileImage.getDrawable());
        drawableRequestBuilder.apply(new RequestOptions().circleCrop().override(Target.SIZE_ORIGINAL));

        drawableRequestBuilder.thumbnail(thumbnailRequest);
        drawableRequestBuilder.into(profileImage);

        findViewById(R.id.ivPrev).setOnClickListener(this);
        findViewById(R.id.flProfile).setOnClickListener(this);
        findViewById(R.id.btProfileUpdate).setOnClickListener(this);
        findViewById(R.id.tvResetProfile).setOnClickListener(this);
        genderWoman.setOnClickListener(this);
        genderMan.setOnClickListener(this);

        // All six age buttons share one listener, which tells them apart by view id.
        findViewById(R.id.tvAge1).setOnClickListener(ageClickListener);
        findViewById(R.id.tvAge2).setOnClickListener(ageClickListener);
        findViewById(R.id.tvAge3).setOnClickListener(ageClickListener);
        findViewById(R.id.tvAge4).setOnClickListener(ageClickListener);
        findViewById(R.id.tvAge5).setOnClickListener(ageClickListener);
        findViewById(R.id.tvAge6).setOnClickListener(ageClickListener);

        ageButtons.add((TextView) findViewById(R.id.tvAge1));
        ageButtons.add((TextView) findViewById(R.id.tvAge2));
        ageButtons.add((TextView) findViewById(R.id.tvAge3));
        ageButtons.add((TextView) findViewById(R.id.tvAge4));
        ageButtons.add((TextView) findViewById(R.id.tvAge5));
        ageButtons.add((TextView) findViewById(R.id.tvAge6));

        setSpan();
    }


    /**
     * Highlights the tapped age button and greys out the other five, so exactly one looks
     * selected. It stores the tapped button's age; for example, a label starting with "30" sets
     * age to 30.
     */
    private View.OnClickListener ageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Choosing an age also ticks the consent box, so the user does not have to tick it
            // separately before saving.
            if (!agreeCheckBox.isChecked()) {
                agreeCheckBox.setChecked(true);
            }

            for (int i = 0; i < ageButtons.size(); i++) {
                if (ageButtons.get(i).getId() == v.getId()) {
                    // Assumes every age label begins with two digits. A shorter label would throw
                    // from substring, and a non-numeric start would throw from parseInt.
                    String id = ageButtons.get(i).getText().toString().substring(0, 2);
                    age = Integer.parseInt(id);
                    ageButtons.get(i).setBackgroundResource(R.drawable.btnbox_p);
                    ageButtons.get(i).setTextColor(ContextCompat.getColor(NewProfileActivity.this, R.color.main_color));
                } else {
                    ageButtons.get(i).setBackgroundResource(R.drawable.btnbox_n);
                    ageButtons.get(i).setTextColor(ContextCompat.getColor(NewProfileActivity.this, R.color.text_gray_color));
                }
            }
        }
    };


    /**
     * Turns a fixed stretch near the end of the consent text into a blue link. Tapping the link
     * opens WebviewActivity with the privacy URL held in GlobalData's shared preferences.
     */
    private void setSpan() {
        SpannableStringBuilder builder = new SpannableStringBuilder(personalAgree.getText().toString());

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("title", getString(R.string.title_terms_personal));
                intent.putExtra("url", GlobalData.getInstance().sphHelper.getString("privacy_url"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1a75eb"));
            }
        };

        // The span covers the 14 characters that begin 27 characters before the end of the text.
        // For a 50-character string it spans indices 23 to 37, so this depends on the wording and
        // length of the consent string resource.
        builder.setSpan(clickableSpan,
                personalAgree.getText().length() - 27,
                personalAgree.getText().length() - 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        personalAgree.setText(builder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        personalAgree.setMovementMethod(LinkMovementMethod.getInstance());
    }




    /**
     * Applies the gender and age loaded from the server to the buttons. It only adds highlights
     * and never clears them. A gender of 0 highlights neither button, and an age that matches no
     * label highlights no age button.
     */
    private void restoreSelections() {

        if (gender == 1) {
            genderWoman.setTextColor(ContextCompat.getColor(NewProfileActivity.this, R.color.main_color));
            genderWoman.setBackgroundResource(R.drawable.btnbox_p);
        } else if (gender == 2) {
            genderMan.setTextColor(ContextCompat.getColor(NewProfileActivity.this, R.color.main_color));
            genderMan.setBackgroundResource(R.drawable.btnbox_p);
        }

        for (int i = 0; i < ageButtons.size(); i++) {
            String agestr = ageButtons.get(i).getText().toString().substring(0, 2);
            int ageInt = Integer.parseInt(agestr);
            // Here age is an Integer compared with an int, so it is unboxed and would throw if it
            // were still null.
            if (age == ageInt) {
                ageButtons.get(i).setBackgroundResource(R.drawable.btnbox_p);
                ageButtons.get(i).setTextColor(ContextCompat.getColor(NewProfileActivity.this, R.color.main_color));
            }
        }


    }

    /**
     * Builds the picture-source dialog once and reuses it. Close, gallery and camera clicks all go
     * to pictureDialogListener.
     */
    private void createPictureDialog() {
        pictureDialog = new ActionDialog(mContext, R.layout.dialog_picture);
        pictureDialog.setClickListener(R.id.ivClose, pictureDialogListener);
        pictureDialog.setClickListener(R.id.tvGallery, pictureDialogListener);
        pictureDialog.setClickListener(R.id.tvCamera, pictureDialogListener);
    }

    /**
     * Fetches the profile for the stored member id and uid from check_profile. On success it fills
     * the nickname, picture, gender and age; on failure it closes the screen with the server
     * message.
     */
    private void loadProfile() {
        RequestParams rp = new RequestParams();
        rp.put("mb_id", getMId());
        rp.put("uid", getUId());

        ApiClient.request("/api/check_profile.php", rp, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both onFailure overloads are overridden because the handler calls one or the
                // other depending on whether the error body parsed as JSON.
                showShortToast("통신에 실패하였습니다. 네트워크 상태를 확인해주세요.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showShortToast("통신에 실패하였습니다. 네트워크 상태를 확인해주세요.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DLog.i(getClass().getSimpleName(), "loadProfile " + response);
                ApiResult ar = ResultParser.parse(response);

                if (ar.success) {
                    JSONObject responseJson = (JSONObject) ar.data;
                    String name = responseJson.optString("mb_name");
                    String imgUrl = responseJson.optString("mb_image");
                    // optInt returns 0 when the key is missing, which leaves gender and age in the
                    // not-chosen state that submitProfile rejects.
                    gender = responseJson.optInt("mb_gender");
                    age = responseJson.optInt("mb_age");

                    nickname.setText(name);
                    // Keeps the server's name so the reset action can resend it. A non-empty value
                    // also marks the profile as loaded for the reset check in onClick.
                    originalName = name;
                    EditTextUtil.setup(nickname);
                    loadProfileImage(imgUrl);
                    restoreSelections();
                } else {
                    // When the server reports failure there is no profile to edit, so the screen
                    // closes and then shows the server's message.
                    finish();
                    Toast.makeText(mContext, ar.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Starts the camera with an output file under the app's external Pictures directory. It does
     * nothing when no activity handles image capture or when the file cannot be created.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void openCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }


                if (photoFile != null) {

                    // The authority must equal the FileProvider authority declared for this
                    // package, otherwise getUriForFile throws. Such a throw is caught by the outer
                    // catch and only printed.
                    cameraUri = FileProvider.getUriForFile(this
                            , getPackageName() + ".provider"
                            , photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                    // On Lollipop and older, the URI is also placed in ClipData with read and
                    // write grant flags, so the camera app is given access to write the photo into
                    // this content URI.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        takePictureIntent.setClipData(ClipData.newRawUri("", cameraUri));
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    // Request code 10001 marks a camera result in onActivityResult, and 10002 is
                    // used for the gallery.
                    startActivityForResult(takePictureIntent, 10001);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs two stages. A camera (10001) or gallery (10002) result launches the crop activity on
     * the chosen image. The crop result then becomes imageFile and the circle-cropped preview.
     * Cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // camera or gallery
                case 10001:
                case 10002:
                    Uri selectedImage = null;

                    if (data != null) {
                        selectedImage = data.getData();
                    }

                    // Camera results use the saved cameraUri because the photo was written to
                    // EXTRA_OUTPUT. Gallery results use the URI returned in the intent data.
                    Uri croppUri = (requestCode == 10001) ? cameraUri : selectedImage;
                    CropImage.ActivityBuilder builder = CropImage.activity(croppUri);
                    builder.setGuidelines(CropImageView.Guidelines.ON);
                    builder.setCropMenuCropButtonTitle("확인");

                    builder.start(NewProfileActivity.this);
                    DLog.i(NewProfileActivity.class.getSimpleName(), "onActivityResult " + requestCode);
                    System.gc();
                    break;


                // crop result
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    DLog.i(NewProfileActivity.class.getSimpleName(), "CROP_IMAGE_ACTIVITY_REQUEST_CODE OK");

                    // Converts the cropped image's URI to a File so that submitProfile can attach
                    // it to the upload request.
                    Uri mCropimageuri = CropImage.getActivityResult(data).getUri();
                    imageFile = ImageFileUtil.toFile(mCropimageuri);
                    DLog.i(NewProfileActivity.class.getSimpleName(), "CRop Image file " + imageFile);

                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).load(R.drawable.profile_d);
                    thumbnailRequest.apply(new RequestOptions().circleCrop());
                    thumbnailRequest.thumbnail(0.1f);

                    // Main Request
                    RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getBaseContext()).asDrawable();
                    // Shows the cropped file immediately as a preview, before anything is
                    // uploaded.
                    drawableRequestBuilder.load(imageFile);
                    drawableRequestBuilder.apply(new RequestOptions().circleCrop().override(Target.SIZE_ORIGINAL));

                    drawableRequestBuilder.thumbnail(thumbnailRequest);
                    drawableRequestBuilder.into(profileImage);

                    System.gc();
                    break;
            }

        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // A crop error arrives with its own result code rather than RESULT_OK, and it is
            // reported through a toast showing the exception message.
            Exception error = CropImage.getActivityResult(data).getError();

            Toast.makeText(mContext, "크롭에 실패하였습니다.\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Dispatches every click registered in initView except the age buttons, which have their own
     * listener.
     */
    @Override
    public void onClick(final View v) {

        // Ignores the click entirely when ViewUtil.isDuplicatedLongClick(v) returns true.
        if (ViewUtil.isDuplicatedLongClick(v))
            return;

        switch (v.getId()) {
            case R.id.ivPrev:
                onBackPressed();
                break;
            case R.id.flProfile:
                pictureDialog.show();
                break;
            // Works like the age buttons: it ticks the consent box, records gender 1, and swaps
            // the highlight so only the woman button is selected.
            case R.id.tvGenderWoman:

                if (!agreeCheckBox.isChecked()) {
                    agreeCheckBox.setChecked(true);
                }

                gender = 1;
                genderMan.setTextColor(ContextCompat.getColor(NewProfileActivity.this, R.color.text_gray_color));
                genderMan.setBackgroundResource(R.drawable.btnbox_n);

                genderWoman.setTextColor(ContextCompat.getColor(NewProfileActivity.this, R.color.main_color));
                genderWoman.setBackgroundResource(R.drawable.btnbox_p);
                break;
            case R.id.tvGenderMan:

                if (!agreeCheckBox.isChecked()) {
                    agreeCheckBox.setChecked(true);
                }

                // Same as the woman case with the roles reversed; gender 2 means man.
                gender = 2;

                genderWoman.setTextColor(ContextCompat.getColor(NewProfileActivity.this, R.color.text_gray_color));
                genderWoman.setBackgroundResource(R.drawable.btnbox_n);

                genderMan.setTextColor(ContextCompat.getColor(NewProfileActivity.this, R.color.main_color));
                genderMan.setBackgroundResource(R.drawable.btnbox_p);
                break;

            case R.id.tvResetProfile:
                // If no name was loaded there is nothing to reset, so the user sees a toast
                // instead of the confirmation dialog.
                if (TextUtils.isEmpty(originalName)) {
                    showShortToast("입력된 정보가 없습니다.");
                } else {
                    confirmResetProfile();
                }
                break;
            case R.id.btProfileUpdate:
                submitProfile();
                break;
        }
    }

    /**
     * The dialog is dismissed after every click, including the close button, once the gallery or
     * camera flow has been started.
     */
    private ActionDialogListener pictureDialogListener = new ActionDialogListener() {
        @Override
        public void onAction(ActionDialog dlg, View v) {
            switch (v.getId()) {
                case R.id.ivClose:
                    // none
                    break;
                case R.id.tvGallery:
                    checkGalleryPermission();
                    break;

                case R.id.tvCamera:
                    DLog.d(getClass().getSimpleName(), "카메라 진입");
                    checkCameraPermission();
                    break;
            }
            dlg.dismiss();
        }
    };

    /**
     * Handles the logout confirmation dialog. Exit and cancel only dismiss the dialog, while the
     * confirm button runs handleLogout without dismissing it.
     */
    private ActionDialogListener logoutDialogListener = new ActionDialogListener() {
        @Override
        public void onAction(ActionDialog dlg, View v) {
            switch (v.getId()) {
                case R.id.ivLogoutExit:
                case R.id.tvCancel:
                    // none
                    dlg.dismiss();
                    break;
                case R.id.tvCheck:
                    handleLogout();
                    break;
            }
        }
    };

    /**
     * Picks the logout path from the stored sign_up_code: 0 default, 1 naver, 2 kakao, 3 facebook.
     * Any other value does nothing.
     */
    private void handleLogout() {
        int loginType = getSharedInt("sign_up_code");
        switch (loginType) {
            case 0:
                logoutDefault();
                break;
            case 1:
                logoutNaver();
                break;
            case 2:
                logoutKakao();
                break;

            case 3:
                logoutFacebook();
                break;
        }
    }

    /**
     * Shows the logout toast and posts to session_logout with a handler that discards the
     * response. Unlike the other paths, it does not call finishLogout.
     */
    private void logoutDefault() {
        Toast.makeText(mContext, "로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();

        RequestParams rp = new RequestParams();
        ApiClient.request("/api/session_logout.php", rp, new BlackholeHttpResponseHandler());
    }

    /**
     * The tracker is created before LoginManager.logOut(), so it is already watching when the
     * Facebook access token changes. It calls finishLogout only when the new token is null.
     */
    private void logoutFacebook() {
        new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken newAccessToken) {
                if (newAccessToken == null) {
                    Toast.makeText(mContext, "페이스북 로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
                    finishLogout();
                }
            }
        };
        LoginManager.getInstance().logOut();
    }

    private void logoutKakao() {
        // Resets the stored isloaded flag before the Kakao logout request is sent.
        putSharedValue("isloaded", false);

        Toast.makeText(mContext, "카카오계정 로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
        // Each handled outcome, whether logout completes, the user is not signed up, the session
        // is closed or the call succeeds, ends in finishLogout. As a result, local logout happens
        // even when the Kakao call reports a problem.
        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {

            @Override
            public void onCompleteLogout() {
                finishLogout();
            }

            @Override
            public void onNotSignedUp() {
                super.onNotSignedUp();
                Toast.makeText(mContext, "사용자 정보 요청 결과 사용자 가입이 안된 상태입니다. 확인 후 이용해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
                finishLogout();
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                super.onSessionClosed(errorResult);
                Toast.makeText(mContext, errorResult.toString(), Toast.LENGTH_SHORT).show();
                finishLogout();
            }

            @Override
            public void onSuccess(Long userId) {
                super.onSuccess(userId);
                finishLogout();
            }
        });
    }

    private void logoutNaver() {
        Toast.makeText(mContext, "네이버 로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
        finishLogout();
    }

    /**
     * Runs the shared end of a logout: it removes the stored login keys, tells the server to end
     * the session with the response discarded, and closes the screen.
     */
    private void finishLogout() {
        clearLoginSession();
        RequestParams rp = new RequestParams();
        ApiClient.request("/api/session_logout.php", rp, new BlackholeHttpResponseHandler());

        finish();
    }

    /**
     * Routes permission results back into the flow that asked for them. Request code 100 comes
     * from checkGalleryPermission and 101 from checkCameraPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // gallery
            case 100: {
                // The gallery path needs both storage permissions. Indices 0 and 1 match the
                // read-then-write order used in checkGalleryPermission.
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    openGallery();
                } else {
                    Toast.makeText(this, "권한을 승인하셔야 갤러리 사용이 가능합니다.", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // camera
            case 101: {
                // CAMERA is the last permission checkCameraPermission asks for.
                if (grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "권한을 승인하셔야 카메라 사용이 가능합니다.", Toast.LENGTH_SHORT).show();
                }
            }

            // The camera case has no return, so it falls through to this empty default.
            default:
                break;
        }
    }


    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output URI so that a camera result delivered after the activity is
        // recreated can still be cropped.
        if (savedInstanceState.containsKey("fileUri")) {
            cameraUri = Uri.parse(savedInstanceState.getString("fileUri"));
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the URI only when a capture has been started. Otherwise the key is absent and
        // onRestoreInstanceState skips it.
        if (cameraUri != null) {
            outState.putString("fileUri", cameraUri.toString());
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install, so it opens the camera directly. From
     * 6.0 on, it opens the camera directly only when CAMERA is already granted; otherwise it
     * requests both storage permissions and CAMERA in that order.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
                        , 101);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * File.createTempFile inserts generated characters between the prefix and the ".jpg" suffix.
     * Two captures within the same second therefore still get different files. It throws
     * IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /*
    프로필 사진을 로드하는 메소드 입니다.
    */
    private void loadProfileImage(String imgUrl) {

        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).load(R.drawable.profile_d);
        thumbnailRequest.apply(new RequestOptions().circleCrop());
        thumbnailRequest.thumbnail(0.1f);

        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(mContext).asDrawable();
        drawableRequestBuilder.load(imgUrl);
        drawableRequestBuilder.apply(new RequestOptions().circleCrop().override(Target.SIZE_ORIGINAL));

        drawableRequestBuilder.thumbnail(thumbnailRequest);
        drawableRequestBuilder.error(thumbnailRequest);
        drawableRequestBuilder.into(profileImage);
    }

    /**
     * Removes the sign-up type and member id from shared preferences. handleLogout reads that same
     * sign-up key to choose a logout path.
     */
    public void clearLoginSession() {
        removeSharedValue("sign_up_code");
        removeSharedValue("mid");
    }


    /**
     * Asks for confirmation before sending a reset. A positive answer shows the progress dialog
     * and posts uid, pid, the originally loaded name and dv_type with is_reset set to Y. Gender,
     * age, consent and image are not sent.
     */
    private void confirmResetProfile() {
        new ConfirmDialog(this, getString(R.string.msg_reset_profile), new ConfirmDialog.IConfirmClickListener() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                showProgressDialog();
                RequestParams params = new RequestParams();
                params.put("uid", getUId());
                params.put("pid", getPId());
                params.add("name", originalName);
                params.put("dv_type", 1);

                postProfile(params, true);
            }
        }).show();
    }

    /**
     * Validates the form in order and stops at the first failure with a toast. The checks are a
     * non-empty name of at most 15 characters, a chosen gender, a chosen age and a ticked consent
     * box. It then posts the profile with is_reset set to N.
     */
    private void submitProfile() {

        String name = nickname.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showShortToast("닉네임을 입력해주세요.");
            return;
        }

        if (name.length() > 15) {
            showShortToast("닉네임을 15자 이내로 적어주세요.");
            return;
        }

        if (gender == null || gender == 0) {
            showShortToast("성별을 설정해주세요");
            return;
        }

        if (age == null || age == 0) {
            showShortToast("연령대를 설정해주세요");
            return;
        }

        if (!agreeCheckBox.isChecked()) {
            showShortToast("개인정보 수집에 동의해주세요.");
            return;
        }

        RequestParams rp = new RequestParams();
        rp.put("uid", getUId());
        rp.put("pid", getPId());
        rp.put("name", name);
        rp.put("dv_type", 1);
        rp.put("gender", gender);
        rp.put("age", age);
        // Always sends "Y" here, because an unticked box has already returned above.
        rp.put("piu_agmn_yn", agreeCheckBox.isChecked() ?  "Y" : "N");

        try {
            // The image is attached only when a new crop exists. If the file is missing, put
            // throws FileNotFoundException, which is printed, and the profile is sent without the
            // image.
            if (imageFile != null) {
                rp.put("image", imageFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        postProfile(rp, false);
    }


    private void checkGalleryPermission() {
        // From API 33 storage permissions are no longer granted; picking an image needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)) {


                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }

    }

    /**
     * Opens a chooser for any activity that can pick an image, under request code 10002.
     * Exceptions from starting it are caught and printed.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "사진 선택"), 10002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the profile to set_profile. The request counts as successful only when the HTTP status
     * and the body's result_code are both 200. The result dialog's confirm button closes the
     * screen on success and only dismisses itself otherwise.
     */
    private void postProfile(RequestParams params, boolean isReset) {

        // add rather than put appends the is_reset flag to the caller's params. Both callers build
        // a new RequestParams each time.
        params.add("is_reset", isReset ? "Y" : "N");

        ApiClient.request("/api/set_profile.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The progress dialog is dismissed on every outcome. The reset path is what showed
                // it.
                dismissProgressDialog();
                showShortToast("다시 시도해 주세요.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dismissProgressDialog();
                showShortToast("다시 시도해 주세요.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissProgressDialog();

                int resultCode = response.optInt("result_code");

                if (statusCode == 200) {

                    try {
                        boolean is_reset = false;

                        // The is_reset in the response, not the one sent, decides whether the
                        // returned member data is stored locally.
                        if (response.has("is_reset")) {
                            is_reset = response.getString("is_reset").equalsIgnoreCase("Y") ? true : false;
                        }

                        if (resultCode == 200) {
                            if (!is_reset) {
                                // For a normal save, it copies the returned name and photo into
                                // shared preferences and clears imageFile, so a later save does
                                // not upload the same picture again. If the member object is
                                // missing, optJSONObject returns null and the resulting exception
                                // is handled by the catch below.
                                JSONObject json_member = response.optJSONObject("member");
                                String mb_name = json_member.optString("mb_name", "");
                                String mb_photo = json_member.optString("mb_photo", "");

                                putSharedValue("nickname", mb_name);
                                putSharedValue("profile_image", mb_photo);
                                imageFile = null;
                            }
                        }

                        String result_msg = response.optString("result_msg", "");

                        // The server's result_msg is shown whether the save succeeded or failed.
                        // The resultCode captured here decides what the confirm button does.
                        ActionDialog ad = new ActionDialog(mContext, R.layout.dialog_new_ok);
                        TextView okmsg = ad.findViewById(R.id.tvProfileDialog);
                        okmsg.setText(result_msg);
                        ad.setClickListener(R.id.tvCheck, new ActionDialogListener() {
                            @Override
                            public void onAction(ActionDialog dlg, View v) {
                                if (resultCode == 200) {
                                    finish();
                                } else {
                                    dlg.dismiss();
                                }
                            }
                        });
                        ad.show();

                    } catch (Exception e) {
                        // Any exception while reading the response or showing the dialog is logged
                        // and reported with a long toast, and the screen stays open.
                        DLog.e(getClass().getSimpleName(), "EditProfile Exception " + e);
                        Toast.makeText(mContext, "프로필 요청 및 적용에 실패하였습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                    }


                } else {
                    // A success callback with a status other than 200 is treated like a failure.
                    showShortToast("다시 시도해 주세요.");
                }
            }
        });
    }



}
