/*
 * Checks NewProfileActivity for a member signed in on this device. open waits until check_profile
 * has filled the nickname field. Saving a photo runs the whole chain: the gallery chooser, a real
 * PNG returned as the pick, and the cropper activity, whose result is handed back to the screen.
 * set_profile then updates the server's member and the nickname and image stored in prefs. The
 * other tests cover a local empty-nickname refusal, starting the camera when only the camera
 * permission is granted, and a reset that gets a 500 HTML page.
 */
package com.talverex.salepoison.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talverex.salepoison.R;
import com.talverex.salepoison.option.NewProfileActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import shopserver.ShopServer;

/** Job 14: the profile screen: check_profile, gallery → crop → set_profile, and its checks. */
public class ProfileTest extends MemberTest {

    private NewProfileActivity open(JsonObject m) {
        NewProfileActivity a = Robolectric.buildActivity(NewProfileActivity.class).setup().get();
        EditText nickname = a.findViewById(R.id.etNickname);
        // Polls until check_profile's nickname for this member shows, so edits made afterwards are
        // not overwritten by the late answer.
        assertTrue(waitFor(() -> nickname.getText().toString().equals(m.get("mb_name").getAsString()), 5000));
        return a;
    }

    @Test
    public void savePostsProfileWithTheCroppedPhoto() throws Exception {
        JsonObject m = signedInMember("kakao_1001", "카카오회원1001");
        NewProfileActivity a = open(m);
        ((EditText) a.findViewById(R.id.etNickname)).setText("포이즌");
        // These taps set the values checked after saving: the man button saves mb_gender 2 and the
        // third age button saves mb_age 30.
        tap(a.findViewById(R.id.tvGenderMan));
        tap(a.findViewById(R.id.tvAge3));

        // The picture: the gallery's pick (no storage permission on API 33+) goes through the cropper.
        tap(a.findViewById(R.id.flProfile));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery));
        // The gallery option starts a chooser intent rather than a direct pick, and its result is
        // later fed back against that same intent.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 120x80 PNG in the cache dir gives the cropper an image it can decode.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick result makes the screen start the cropper, which is then built as a real
        // activity from that intent.
        Intent cropIntent = shadowOf(a).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        // The cropper's layout has no id to use here, so its second child under the content root
        // is pressed; the cropper must then finish with RESULT_OK.
        root.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result is passed back to the profile screen as the answer to cropIntent.
        shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        tap(a.findViewById(R.id.btProfileUpdate));
        assertTrue(waitFor(() -> "프로필이 저장되었습니다.".equals(dialogText(R.id.tvProfileDialog)), 5000));
        assertEquals("포이즌", m.get("mb_name").getAsString());
        assertEquals(2, m.get("mb_gender").getAsInt());
        assertEquals(30, m.get("mb_age").getAsInt());
        assertTrue(m.get("mb_image").getAsString().endsWith("/member/photo/kakao_1001.jpg"));
        try (java.io.InputStream in = new java.net.URL(m.get("mb_image").getAsString()).openStream()) {
            Bitmap uploaded = android.graphics.BitmapFactory.decodeStream(in);
            // The uploaded image is fetched from the returned URL; cropping 120x80 to the largest
            // centred square gives 80x80.
            assertEquals("the largest centred square of 120x80", 80, uploaded.getWidth());
            assertEquals(80, uploaded.getHeight());
        }
        // A successful save also stores the nickname and the image URL in prefs.
        assertEquals("포이즌", prefs().getString("nickname"));
        assertEquals(m.get("mb_image").getAsString(), prefs().getString("profile_image"));
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        JsonObject m = signedInMember("kakao_1002", "카카오회원1002");
        NewProfileActivity a = open(m);
        ((EditText) a.findViewById(R.id.etNickname)).setText("");
        tap(a.findViewById(R.id.tvGenderWoman));
        tap(a.findViewById(R.id.tvAge2));
        tap(a.findViewById(R.id.btProfileUpdate));
        // An empty nickname is refused with a toast before any request is made.
        assertEquals("닉네임을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // The condition is always false, so this waits a full second; the server's member must
        // then still hold the old name and gender 0.
        waitFor(() -> false, 1000);
        assertEquals("카카오회원1002", m.get("mb_name").getAsString());
        assertEquals(0, m.get("mb_gender").getAsInt());
        assertNotNull(a.findViewById(R.id.etNickname));
    }

    @Test
    public void theCameraOpensWhenTheCameraAloneIsAllowed() {
        JsonObject m = signedInMember("kakao_1003", "카카오회원1003");
        NewProfileActivity a = open(m);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // screen finds a camera to start.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);

        tap(a.findViewById(R.id.flProfile));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera));
        // The user allows the camera; storage is not granted (as from API 33 on).
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // Each requested permission is answered: CAMERA granted, every other one denied, as a
            // device from API 33 on would answer.
            answers[i] = asked[i].equals(Manifest.permission.CAMERA) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The grant is also made on the shadow app, so later permission checks see CAMERA as held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, answers);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
    }

    @Test
    public void aResetThatFailsWithAnErrorPageEndsTheWaitAndSaysSo() {
        JsonObject m = signedInMember("kakao_1004", "카카오회원1004");
        NewProfileActivity a = open(m);
        // From here set_profile answers 500 with an HTML page instead of JSON.
        server.on("/api/set_profile.php", req ->
                new ShopServer.Reply(500, "text/html", "<html>error</html>".getBytes(StandardCharsets.UTF_8)));
        tap(a.findViewById(R.id.tvResetProfile));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        Dialog wait = ShadowDialog.getLatestDialog();
        // Confirming the reset must show a ProgressDialog first; the test then waits for the
        // failed reply to dismiss it and for the retry toast.
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        assertTrue(waitFor(() -> !wait.isShowing(), 5000));
        assertEquals("다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
    }
}
