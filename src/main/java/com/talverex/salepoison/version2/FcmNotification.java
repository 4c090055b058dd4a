/*
 * Turns a received push message into a system notification. start stores the message, creates its
 * channel on Android O and later, and builds a NotificationCompat.Builder whose title, text,
 * colour, tap intent, grouping, sound and custom layout all come from the message. It then posts
 * the notification under an id parsed from ps_idx. Every helper reads the shared fcmMessage field,
 * so start must assign it before anything else runs. Above KitKat the notification is posted
 * directly with a custom RemoteViews layout, while on KitKat and older show() applies an inbox or
 * big-picture style instead, and both paths record ps_idx through PushIndexChecker.saveIndex.
 */
package com.talverex.salepoison.version2;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.talverex.salepoison.R;
import com.talverex.salepoison.helper.SharedPrefHelper;
import com.talverex.salepoison.util.PushIndexChecker;
import com.talverex.salepoison.version2.activity.SplashActivity;
import com.talverex.salepoison.version2.message.FcmMessage;
import com.talverex.salepoison.version2.message.OutLinkMessage;
import com.talverex.salepoison.version2.util.Constants;
import com.talverex.salepoison.version2.util.JasonUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class FcmNotification {
	/**
	 * Built by createNotification and read when posting; null until start runs.
	 */
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Used only to register channels on Android O and later; posting goes through the compat
	 * manager.
	 */
	private NotificationManager mNotificationManager;
	private NotificationManagerCompat mNotificationManagerCompat;
	private Context mContext;
	private FcmMessage fcmMessage;
	private SharedPrefHelper sph;

	public FcmNotification(Context mContext) {
		this.mContext = mContext;
		this.mNotificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		this.mNotificationManagerCompat = NotificationManagerCompat.from(this.mContext);
		sph = new SharedPrefHelper(mContext);
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void createChannel() {
		{
			// The channel id comes from the message's group, so messages sharing a group share one
			// channel, and a null groupName falls back to the fixed default label. Once a channel
			// exists, Android keeps its importance and sound, so a later message with the same
			// group but a different importance or arm value does not change them.
			NotificationChannel notificationChannel = new NotificationChannel(fcmMessage.group, fcmMessage.groupName == null ? "상품 알림" : fcmMessage.groupName, fcmMessage.importance);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			// arm equal to "1" selects a silent channel; arm must be non-null or equals throws
			// NullPointerException.
			if(fcmMessage.arm.equals("1"))
				setMute(notificationChannel);

			mNotificationManager.createNotificationChannel(notificationChannel);
		}
	}

	private void createNotification() {
		notificationBuilder = getNotificationBuilder();
	}

	private NotificationCompat.Builder getNotificationBuilder() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, fcmMessage.group);
		builder.setChannelId(fcmMessage.group);
		builder.setContentTitle(fcmMessage.title);
		builder.setContentText(fcmMessage.message);
		builder.setSmallIcon(R.drawable.small_icon);
		builder.setColor(ContextCompat.getColor(mContext, R.color.main_color));
		builder.setTicker(fcmMessage.title+"\n"+fcmMessage.message);
		builder.setAutoCancel(true);
		builder.setPriority(fcmMessage.priority);
		builder.setContentIntent(getPendingIntent());

		// From Nougat on, notifications are grouped by their ps_idx string; older versions get the
		// launcher icon as the large icon instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			builder.setGroup(fcmMessage.ps_idx);
		} else {
			builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), JasonUtil.getLauncherIcon()));
		}

		// Below O there are no channels, so sound and vibration are set on the builder; from O on,
		// the channel registered in createChannel controls them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			if (fcmMessage.arm.equals("1"))
				setMute(builder);
			else
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}

		// KitKat and older skip the custom layout and get a system style in show() instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
			setRemoteView(builder);

		return builder;
	}

	private PendingIntent getPendingIntent() {
		{
			// Tapping opens SplashActivity carrying an OutLinkMessage built from the message's
			// idx, special_idx and key.
			OutLinkMessage outLinkMessage = new OutLinkMessage(Constants.Message.OUT_LINK_PUSH, fcmMessage.idx, fcmMessage.special_idx, fcmMessage.key, null, null, "1", "", "", "", -1, null, null);
			// The time-based action makes each Intent differ under Intent.filterEquals, so a fresh
			// PendingIntent is created even when the request code repeats, rather than an older
			// one being updated.
			Intent intent = new Intent(mContext, SplashActivity.class)
					.setAction(Long.toString(System.currentTimeMillis()))
					.putExtra("outLinkMessage", outLinkMessage);
			// ps_idx must parse as an int or Integer.valueOf throws NumberFormatException; for
			// example "42" gives request code 42, the same number later used as the notification
			// id.
			final int PEND_PRIMARY_ID = Integer.valueOf(fcmMessage.ps_idx);
			return PendingIntent.getActivity(mContext, PEND_PRIMARY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
	}

	/**
	 * Accepts either a NotificationChannel (O and later) or a NotificationCompat.Builder (earlier)
	 * and casts by the running SDK, so passing the other type throws ClassCastException; both
	 * callers keep to this split. The single zero-length vibration pattern means no vibration is
	 * actually felt.
	 */
	private Object setMute(Object builder) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			((NotificationChannel) builder).setVibrationPattern(new long[]{0L});
			((NotificationChannel) builder).enableVibration(true);
			((NotificationChannel) builder).setSound(null, null);
		} else {
			((NotificationCompat.Builder) builder).setVibrate(new long[]{0L});
			try {
				// Below O, silence comes from pointing the sound at the bundled R.raw.silent
				// resource through an android.resource URI.
				Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.silent);
				((NotificationCompat.Builder) builder).setSound(uri);
			} catch (Exception e)  {e.printStackTrace();}
		}

		return builder;
	}

	private void setRemoteView(NotificationCompat.Builder builder) {

		// remoteView setting, custom contentView
		builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

		RemoteViews remoteViews;

		// A non-empty img_url selects the image layout; otherwise the text-only layout is used.
		if (!TextUtils.isEmpty(fcmMessage.img_url)) {
			remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.noti_expand_image);

			Bitmap bitmap = null;

			try {
				RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap();
				requestBuilder.load(fcmMessage.img_url);
				// submit().get() blocks the calling thread until Glide finishes or fails; any
				// failure hides the image view.
				bitmap = requestBuilder.submit().get();
			} catch (Exception e) {
				remoteViews.setViewVisibility(R.id.ivImage, View.GONE);
				e.printStackTrace();
			}

			if (bitmap != null) {
				remoteViews.setImageViewBitmap(R.id.ivImage, bitmap);
				remoteViews.setViewVisibility(R.id.ivImage, View.VISIBLE);
			} else
				remoteViews.setViewVisibility(R.id.ivImage, View.GONE);
		} else
			remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.noti_expand_text);

		// The 1-pixel fallback is kept when the platform dimension lookup fails: getIdentifier
		// returns 0 for an unknown name, getDimensionPixelSize then throws, and the exception is
		// swallowed.
		int marginTop = 1;
		try {
			marginTop = mContext.getResources().getDimensionPixelSize(Resources.getSystem().getIdentifier("notification_text_margin_top", "dimen", "android"));
		} catch (Exception ignore) {}

		// On devices whose brand is lge, the title is forced to 16sp.
		if (Build.BRAND.equalsIgnoreCase("lge"))
			remoteViews.setTextViewTextSize(R.id.tvTitle, TypedValue.COMPLEX_UNIT_SP, 16);

		// Pushes the message text down by the platform's text top margin.
		remoteViews.setViewPadding(R.id.tvMessage, 0, marginTop, 0, 0);
		remoteViews.setTextViewText(R.id.tvTitle, fcmMessage.title.replaceAll(" ", "\u00A0")); // 줄바꿈 없는 공백
		remoteViews.setTextViewText(R.id.tvMessage, fcmMessage.message.replaceAll(" ", "\u00A0")); // 줄바꿈 없는 공백

		// The ad line is shown only when adMessage is non-empty; title and message must be
		// non-null for replaceAll.
		if (TextUtils.isEmpty(fcmMessage.adMessage))
			remoteViews.setViewVisibility(R.id.tvAdMessage, View.GONE);
		else {
			remoteViews.setViewVisibility(R.id.tvAdMessage, View.VISIBLE);
			remoteViews.setTextViewText(R.id.tvAdMessage, fcmMessage.adMessage.replaceAll(" ", "\u00A0")); // 줄바꿈 없는 공백
		}

		builder.setCustomContentView(remoteViews);
	}

	private void show() {

		// Reached only on KitKat and older. Without an image, the expanded view is an inbox style
		// with one line holding the message, with adMessage after a newline when present.
		if (TextUtils.isEmpty(fcmMessage.img_url)) {
			PushIndexChecker.saveIndex(mContext, fcmMessage.ps_idx, 2);
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(notificationBuilder);
			inboxStyle.setBigContentTitle(fcmMessage.title);

			if (TextUtils.isEmpty(fcmMessage.adMessage))
				inboxStyle.addLine(fcmMessage.message);
			else
				inboxStyle.addLine(fcmMessage.message + "\n" + fcmMessage.adMessage);

			notificationBuilder.setStyle(inboxStyle);
		} else {
			PushIndexChecker.saveIndex(mContext, fcmMessage.ps_idx, 2);

			Bitmap bitmap = null;

			// The same blocking Glide load as in setRemoteView; on failure or a null bitmap, the
			// code falls back to the same inbox style as the no-image branch.
			try {
				RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap();
				requestBuilder.load(fcmMessage.img_url);
				bitmap = requestBuilder.submit().get();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (bitmap != null) {
				NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(notificationBuilder);
				bigPictureStyle.setBigContentTitle(fcmMessage.title);

				if (TextUtils.isEmpty(fcmMessage.adMessage))
					bigPictureStyle.setSummaryText(fcmMessage.message);
				else
					bigPictureStyle.setSummaryText(fcmMessage.message + "\n" + fcmMessage.adMessage);

				bigPictureStyle.bigPicture(bitmap);

				notificationBuilder.setStyle(bigPictureStyle);
			} else {
				NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(notificationBuilder);
				inboxStyle.setBigContentTitle(fcmMessage.title);

				if (TextUtils.isEmpty(fcmMessage.adMessage))
					inboxStyle.addLine(fcmMessage.message);
				else
					inboxStyle.addLine(fcmMessage.message + "\n" + fcmMessage.adMessage);

				notificationBuilder.setStyle(inboxStyle);
			}
		}

		// Posting with the ps_idx number replaces any shown notification that has the same id.
		mNotificationManagerCompat.notify(Integer.valueOf(fcmMessage.ps_idx), notificationBuilder.build());
	}

	/**
	 * The field is set first because every helper reads it, and on O and later the channel must
	 * exist before the notification is posted.
	 */
	public void start(FcmMessage fcmMessage) {
		this.fcmMessage = fcmMessage;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			createChannel();

		createNotification();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			mNotificationManagerCompat.notify(Integer.valueOf(fcmMessage.ps_idx), notificationBuilder.build());
			PushIndexChecker.saveIndex(mContext, fcmMessage.ps_idx, 2);
		} else
			show();
	}
}
