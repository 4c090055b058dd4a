// Stand-in for the Kakao SDK v1 user management (com.kakao.usermgmt), which is not served: the members the app calls.
package com.kakao.usermgmt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kakao.auth.AuthType;
import com.kakao.auth.Session;

/** The Kakao sign-in button: a tap opens the current session from the activity it sits in. */
public class LoginButton extends FrameLayout {

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, activityOf(getContext())));
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
