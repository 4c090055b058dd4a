package com.talverex.salepoison.activity;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talverex.salepoison.version2.message.BannerInfoResponse;

/**
 * Waits for the first popup-banner image: once it is ready, MainActivity's popupBannerDialog is
 * shown. When the end banner's image cannot be had, the app leaves as it does with no end banner.
 */
class BannerImageListener implements RequestListener<Drawable> {
    private final MainActivity activity;
    private final BannerInfoResponse response;

    BannerImageListener(MainActivity activity, BannerInfoResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.popupBannerDialog == null
                    || activity.popupBannerDialog.getMessage() != response || activity.popupBannerDialog.isShowing())
                return;
            activity.popupBannerDialog.show();
        });
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if ("end".equals(response.getMode())) {
            activity.runOnUiThread(() -> {
                if (!activity.isFinishing()) activity.finish();
            });
        }
        return false;
    }
}
