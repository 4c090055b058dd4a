/*
 * A full-screen, non-cancelable popup that loads one image from a URL with Glide and closes on the
 * close icon or the back key. onCreate sets the layout and then calls initView, which styles the
 * window, binds the close icon and starts the image load.
 */
package com.talverex.salepoison.version2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.util.DLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

@SuppressWarnings("WeakerAccess")
public final class InstallmentDialog extends Dialog implements View.OnClickListener {

    private final String imageUrl;

    public InstallmentDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
    }

    private void initView() {
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.7f);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Besides dimming to 70% and filling the screen, the window uses AnimationPopupStyle
            // for its enter and exit animations.
            params.windowAnimations = R.style.AnimationPopupStyle;
            window.setAttributes(params);
        }

        ImageView closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);

        RequestBuilder<Drawable> rb = Glide.with(getContext()).load(imageUrl);
        // SIZE_ORIGINAL loads the image at its own pixel size rather than the view's size. The
        // same fallback drawable shows while loading and if the load fails.
        rb.apply(new RequestOptions()
                .override(Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.card_promotion_popup_noimg)
                .error(R.drawable.card_promotion_popup_noimg));
        rb.into(((ImageView) findViewById(R.id.ivImage)));

    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView; initView runs after it so that findViewById can find
        // ivClose and ivImage.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_installment);
        initView();
    }

    @Override
    public void show() {
        // Exceptions from showing are logged and swallowed.
        try {
            super.show();
        } catch (Exception e) {
            DLog.e(InstallmentDialog.class.getSimpleName(), e.getLocalizedMessage());
        }
    }

}
