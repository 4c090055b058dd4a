package com.talverex.salepoison.version2.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talverex.salepoison.version2.message.SplashResponse;
import com.talverex.salepoison.version2.util.DLog;

import java.util.ArrayList;

/**
 * Downloads the scheduled splash images into Glide's disk cache (source data, as the splash loads them
 * with DiskCacheStrategy.DATA), so the next launch can show one without waiting for the network.
 */
public class ImageCacheHelper extends AsyncTask<ArrayList<SplashResponse.Content>, Void, Void> {
    private final Context context;

    public ImageCacheHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(ArrayList<SplashResponse.Content>... lists) {
        for (ArrayList<SplashResponse.Content> list : lists) {
            if (list == null) continue;
            for (SplashResponse.Content content : list) {
                try {
                    Glide.with(context).load(content.getImage())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .submit().get();
                } catch (Exception e) {
                    DLog.w(ImageCacheHelper.class.getSimpleName(), "splash image not cached: " + content.getImage());
                }
            }
        }
        return null;
    }
}
