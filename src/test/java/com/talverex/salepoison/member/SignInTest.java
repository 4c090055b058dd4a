/*
 * Exercises the login screen: the terms link, Kakao sign-in ending with a stored member and
 * RESULT_OK, the rule that both agreements must be checked before either provider starts, and
 * Facebook sign-in that waits for a profile to load. Each test opens the screen through open(),
 * which first closes any Kakao session so an earlier sign-in can't carry over, and the After hook
 * tears the screen down. The checks read the local prefs and the server's members and sessions
 * collections.
 */
package com.talverex.salepoison.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.kakao.auth.Session;
import com.talverex.salepoison.R;
import com.talverex.salepoison.option.NewLoginActivity;
import com.talverex.salepoison.option.NewMyPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 13: sign-in with Kakao (stand-in SDK) or Facebook, ending in check_login. */
public class SignInTest extends MemberTest {

    /**
     * Kept so closeScreen can drive the same activity through pause, stop and destroy after each
     * test.
     */
    private org.robolectric.android.controller.ActivityController<NewLoginActivity> screen;

    private NewLoginActivity open() {
        // Closes the process-wide Kakao session before the screen is built, so every test starts
        // signed out.
        Session.getCurrentSession().close();
        screen = Robolectric.buildActivity(NewLoginActivity.class).setup();
        return screen.get();
    }

    /** The Kakao session outlives the screen: a screen left open would still hear it. */
    @org.junit.After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    @Test
    public void kakaoSignInStoresTheMemberAndReturnsOk() {
        NewLoginActivity a = open();
        Intent[] terms = new Intent[1];
        // The terms link carries a url only after the app info reply, so the tap is retried inside
        // the poll until a started NewMyPageActivity intent has a url.
        assertTrue("the terms link opens once get_app_info answered", waitFor(() -> {
            tap(a.findViewById(R.id.tvLoginAgree));
            terms[0] = started(NewMyPageActivity.class);
            return terms[0] != null && terms[0].getStringExtra("url") != null;
        }, 5000));
        assertTrue(terms[0].getStringExtra("url").endsWith("/member/terms.html"));

        tap(a.findViewById(R.id.ivKakaoLogin));
        assertTrue(waitFor(a::isFinishing, 5000));
        String mid = prefs().getString("mid");
        assertTrue(mid.startsWith("kakao_"));
        assertEquals(2, prefs().getInt("sign_up_code"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The members list is empty before this sign-in, so index 0 is the member just created,
        // and both its mb_id and the session stored under uid must equal the saved mid.
        JsonObject m = member().getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals(mid, m.get("mb_id").getAsString());
        assertEquals(mid, member().getAsJsonObject("sessions").get(uid).getAsString());
        assertEquals("회원가입 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWaitsForBothAgreements() {
        NewLoginActivity a = open();
        // This tap leaves the personal-information agreement unchecked, so both provider taps
        // below must be refused with the toast.
        tap(a.findViewById(R.id.ivLoginPersonalInformation));
        tap(a.findViewById(R.id.ivKakaoLogin));
        tap(a.findViewById(R.id.ivFacebookLogin));
        // The condition never holds, so the call just lets 1500 ms pass, giving a wrongly started
        // sign-in time to store a mid or a member.
        waitFor(() -> false, 1500);
        assertEquals("개인보호정책에 동의하셔야 서비스를 이용하실 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("mid"));
        assertEquals(0, member().getAsJsonArray("members").size());
        // The Kakao session is still closed, which shows the refused tap never started a Kakao
        // login.
        assertTrue(Session.getCurrentSession().isClosed());

        // Agreed again: Facebook's sign-in screen opens (it can't reach Facebook here).
        tap(a.findViewById(R.id.ivLoginPersonalInformation));
        tap(a.findViewById(R.id.ivFacebookLogin));
        // Only the launch of the Facebook screen is checked, because that login can't finish here.
        assertNotNull(started(FacebookActivity.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void facebookSignInWaitsForTheProfileAndSignsInOnce() throws Exception {
        NewLoginActivity a = open();
        // Clears any profile left by another test, so the login below finds none and has to wait
        // for one.
        Profile.setCurrentProfile(null);
        // facebookCallback is private, so reflection fetches it to deliver a login result without
        // going through the Facebook screen.
        java.lang.reflect.Field callback = NewLoginActivity.class.getDeclaredField("facebookCallback");
        callback.setAccessible(true);
        // The user id 2001 matches the profile set below, which is why the stored mid becomes
        // facebook_2001.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "2001", null, null, null, null, null, null, null);
        ((FacebookCallback<LoginResult>) callback.get(a)).onSuccess(new LoginResult(token, new java.util.HashSet<>(), new java.util.HashSet<>()));

        // The profile loads after the login: the member signs in with it.
        Profile.setCurrentProfile(new Profile("2001", "F", null, "B", "페북회원", null, Uri.parse("http://localhost/p.png")));
        assertTrue(waitFor(a::isFinishing, 5000));
        assertEquals("facebook_2001", prefs().getString("mid"));

        // A later profile change signs no one in.
        Profile.setCurrentProfile(new Profile("2002", "G", null, "C", "다른회원", null, Uri.parse("http://localhost/q.png")));
        // Gives the second profile change 1500 ms to wrongly sign someone in before the member
        // count and the mid are checked.
        waitFor(() -> false, 1500);
        assertEquals(1, member().getAsJsonArray("members").size());
        assertEquals("facebook_2001", prefs().getString("mid"));
        // Resets the process-wide profile so later tests start without one.
        Profile.setCurrentProfile(null);
    }
}
