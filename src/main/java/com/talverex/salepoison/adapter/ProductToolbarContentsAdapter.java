/*
 * Header pager for a product. Image pages just load a picture, while the vod page attaches the
 * shared player, which was set up by the caller, and keeps its views in fields. A single player
 * listener, added in the constructor, switches those views on end, start of playback and error.
 * The button handlers steer the player and ProductViewActivity's autoPlayEnabled and mute
 * settings. The full-screen button passes title, price, play state, position, duration, volume and
 * URL to VodFullScreenActivity. showPaused, showPlaying and refreshControls let the activity bring
 * the page back in line afterwards, for example when full screen returns.
 */
package com.talverex.salepoison.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.talverex.salepoison.R;
import com.talverex.salepoison.activity.ProductViewActivity;
import com.talverex.salepoison.activity.VodFullScreenActivity;
import com.talverex.salepoison.model.ProductDetailMessage;
import com.talverex.salepoison.model.ProductToolbarContentsModel;

import java.util.ArrayList;

/**
 * The header pager of a product with a video: a "vod" page holding the product's HLS player (thumbnail,
 * play button, sound and full-screen buttons, and covers for full-screen play, the end of the video and
 * a player error) and an "image" page. The full-screen button opens VodFullScreenActivity, which
 * answers ProductViewActivity with result 200.
 */
public class ProductToolbarContentsAdapter extends PagerAdapter {
    /**
     * The activity must use this code to pick out the full-screen result.
     */
    public static final int REQUEST_FULL_SCREEN = 10014;

    private final Context context;
    private final ProductViewActivity activity;
    private final ArrayList<ProductToolbarContentsModel> contents;
    private final RequestManager requestManager;
    private final SimpleExoPlayer player;
    private final ProductDetailMessage productDetail;

    /**
     * These hold the views of the vod page bound most recently. They are null until one is bound,
     * which is why the player callbacks check playButton and errorOverlay first.
     */
    public ImageView ivVolume;
    public View playButton, fullScreenOverlay, popupOverlay, errorOverlay;
    private PlayerView playerView;
    private ImageView thumbnailView;

    public ProductToolbarContentsAdapter(Context context, ProductViewActivity activity,
                                         ArrayList<ProductToolbarContentsModel> contents,
                                         RequestManager requestManager, SimpleExoPlayer player,
                                         ProductDetailMessage productDetail) {
        this.context = context;
        this.activity = activity;
        this.contents = contents;
        this.requestManager = requestManager;
        this.player = player;
        this.productDetail = productDetail;
        // Attached once for the adapter's lifetime, so it also hears events from playback started
        // elsewhere on the same player.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // At the end, the video loops from 0 only when the activity allows auto-play and
                // autoPlayEnabled is on. Otherwise the play button and the end cover are shown.
                if (state == Player.STATE_ENDED && playButton != null) {
                    if (activity.isAutoVodEnabled() && activity.autoPlayEnabled) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                    } else {
                        showPaused();
                        popupOverlay.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Only the start of playback is handled here. Pausing does not show the play
                // button; refreshControls or showPaused does.
                if (isPlaying && playButton != null) {
                    showPlaying();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Hides the controller and play button behind the error cover. The replay button
                // undoes this.
                if (errorOverlay != null) {
                    playerView.setUseController(false);
                    playButton.setVisibility(View.GONE);
                    errorOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ProductToolbarContentsModel model = contents.get(position);
        View page;
        // Any type other than "vod" falls through to an image page.
        if ("vod".equals(model.getType())) {
            page = LayoutInflater.from(context).inflate(R.layout.page_toolbar_vod, container, false);
            bindVod(page, model);
        } else {
            page = LayoutInflater.from(context).inflate(R.layout.page_toolbar_image, container, false);
            requestManager.load(model.getImageUrl()).into((ImageView) page.findViewById(R.id.ivPageImage));
        }
        // The page is added and returned as the key, so isViewFromObject matches and destroyItem
        // can remove it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void bindVod(View page, final ProductToolbarContentsModel model) {
        playerView = page.findViewById(R.id.pvToolbarVod);
        thumbnailView = page.findViewById(R.id.ivVodThumbnail);
        playButton = page.findViewById(R.id.ivVodPlay);
        ivVolume = page.findViewById(R.id.ivVodVolume);
        fullScreenOverlay = page.findViewById(R.id.llVodFullScreenOverlay);
        popupOverlay = page.findViewById(R.id.llVodEndOverlay);
        errorOverlay = page.findViewById(R.id.llVodErrorOverlay);

        requestManager.load(model.getImageUrl()).into(thumbnailView);
        playerView.setPlayer(player);
        playerView.setUseController(true);

        playButton.setOnClickListener(v -> {
            popupOverlay.setVisibility(View.GONE);
            // An ended video restarts from 0, while a paused one resumes where it stopped. Setting
            // autoPlayEnabled makes later ends loop.
            if (player.getPlaybackState() == Player.STATE_ENDED) player.seekTo(0L);
            activity.autoPlayEnabled = true;
            player.setPlayWhenReady(true);
            showPlaying();
        });
        popupOverlay.setOnClickListener(v -> playButton.performClick());
        ivVolume.setOnClickListener(v -> {
            // Asks the activity to mute when the player has sound and to unmute when it is silent.
            // refreshControls then redraws the icon from the player's volume.
            activity.setMuted(player.getVolume() > 0f);
            refreshControls();
        });
        page.findViewById(R.id.ivVodFullScreen).setOnClickListener(v -> openFullScreen(model));
        // After an error the player is prepared again before it seeks to 0 and plays.
        page.findViewById(R.id.tvVodReplay).setOnClickListener(v -> {
            errorOverlay.setVisibility(View.GONE);
            playerView.setUseController(true);
            player.prepare();
            player.seekTo(0L);
            player.setPlayWhenReady(true);
        });
        refreshControls();
    }

    private void openFullScreen(ProductToolbarContentsModel model) {
        Intent intent = new Intent(context, VodFullScreenActivity.class);
        intent.putExtra("productTitle", productDetail.subject);
        intent.putExtra("productPrice", productDetail.salePrice);
        intent.putExtra("productDash", productDetail.swungDash);
        // These extras let the full-screen screen continue with the same play state, position and
        // volume.
        intent.putExtra("vodPlayWhenReady", player.getPlayWhenReady());
        intent.putExtra("vodCurrentPosition", player.getCurrentPosition());
        intent.putExtra("vodDuration", model.getVodDuration());
        intent.putExtra("vodVolume", player.getVolume());
        intent.putExtra("vodUrl", productDetail.vod.getUrl());
        // The cover stays up until showPlaying hides it.
        fullScreenOverlay.setVisibility(View.VISIBLE);
        activity.startActivityForResult(intent, REQUEST_FULL_SCREEN);
    }

    /** The video is paused: the play button shows. */
    public void showPaused() {
        playButton.setVisibility(View.VISIBLE);
    }

    /** The video plays: thumbnail, play button and covers are hidden. */
    public void showPlaying() {
        playButton.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.GONE);
        popupOverlay.setVisibility(View.GONE);
        fullScreenOverlay.setVisibility(View.GONE);
    }

    /** Brings the sound and play buttons in line with the player. */
    public void refreshControls() {
        // A volume above 0 shows the sound icon, and 0 shows the mute icon. The play button shows
        // whenever the player is not set to play.
        ivVolume.setImageResource(player.getVolume() > 0f ? R.drawable.ico_volume : R.drawable.ico_volume_mute);
        playButton.setVisibility(player.getPlayWhenReady() ? View.GONE : View.VISIBLE);
    }

    /**
     * Null until a vod page has been bound.
     */
    public PlayerView getPlayerView() {
        return playerView;
    }

    public View getThumbnailView() {
        return thumbnailView;
    }

    public ImageView getSoundButton() {
        return ivVolume;
    }
}
