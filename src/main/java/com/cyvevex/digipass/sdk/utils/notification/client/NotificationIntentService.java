package com.cyvevex.digipass.sdk.utils.notification.client;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvevex.digipass.sdk.utils.notification.client.error.NotificationClientException;

import internal.shared.sdk.common.core.notification.settings.NotificationSettings;

import java.util.Map;
import java.util.UUID;

/**
 * Service to receive notifications.
 */
public class NotificationIntentService extends FirebaseMessagingService {

	// Get the notification icon's colour
	private int getNotificationColor(Context context) throws NotificationClientException {
		// Default colour, used on pre-LOLLIPOP or when no custom colour is set.
		int color = NotificationSettings.getInstance(context).getDefaultColor();
		// A custom colour of 0 counts as "not set", and the custom colour is applied only on
		// LOLLIPOP and up.
		int customColor = NotificationSettings.getInstance(context).getCustomColor();
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (customColor != 0)) {
			// Use a custom colour on LOLLIPOP and up.
			color = customColor;
		}
		return color;
	}

	// Build the corresponding notification
	private Notification buildNotification(Intent intent, String packageName, String title,
										   String message, boolean attractMoreAttention, int notificationId, Context context)
			throws NotificationClientException {
		// Use a default notification sound
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Build the notification
		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On O and up, two channels are used: the package name at default importance and the
			// package name plus ".high" at high importance.
			String channelId = packageName + ".high";
			// Create the default and attract-attention channel
			createChannel(context, packageName, NotificationManager.IMPORTANCE_DEFAULT);
			// Android fixes a channel's importance when the channel is created, so this id must
			// stay tied to IMPORTANCE_HIGH.
			createChannel(context, channelId, NotificationManager.IMPORTANCE_HIGH);

			if (!attractMoreAttention) { // Use the default channel
				channelId = packageName;
			}

			// Continue building the notification
			builder = new NotificationCompat.Builder(context, channelId);
		} else {
			// Build the notification the pre-Build.VERSION_CODES.O way
			builder = new NotificationCompat.Builder(context);
		}
		// Define settings that will apply for both the pre-Build.VERSION_CODES.O way and Build.VERSION_CODES.O and up way
		builder.setDefaults(Notification.DEFAULT_ALL);
		// Priority takes effect only below O. From O on, the importance of the chosen channel
		// decides.
		if (attractMoreAttention) {
			builder.setPriority(Notification.PRIORITY_HIGH);
		} else {
			builder.setPriority(Notification.PRIORITY_DEFAULT);
		}
		builder.setColor(getNotificationColor(context));
		builder.setContentTitle(title);
		builder.setSound(defaultSoundUri);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(message);
		builder.setStyle(style);
		builder.setContentText(message);
		builder.setSmallIcon(NotificationSettings.getInstance(context).getIcon());
		builder.setAutoCancel(true);
		// Using the notification id as request code keeps each PendingIntent separate. Without it,
		// FLAG_UPDATE_CURRENT would overwrite the payload of an earlier notification that is still
		// showing.
		PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(notificationPendingIntent);
		return builder.build();
	}

	// Show the notification
	private void showNotification(Context context, int notificationId, Notification notification) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void createChannel(Context context, String channelId, int importance) throws NotificationClientException {
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only create a channel if it hasn't been created yet
		if (notificationManager.getNotificationChannel(channelId) == null) {
			// Both channels get the same name and description from the settings.
			String channelName = NotificationSettings.getInstance(context).getChannelName();
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
			notificationChannel.setDescription(NotificationSettings.getInstance(context).getChannelDescription());
			notificationChannel.enableVibration(true);
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	// Dispatch a notification
	private void dispatchNotification(Context context, String title, String message,
									  String payload, String packageName, boolean attractMoreAttention) {
		// A NotificationClientException from the settings or from building ends the dispatch, and
		// nothing is shown but a log entry.
		try {
			// Fetch the resources.
			final String FILTER = NotificationSettings.getInstance(context).getIntentType();

			// The random id keeps a new notification from replacing an earlier one. The same id is
			// also used as the PendingIntent request code.
			final int NOTIFICATION_ID = (int) UUID.randomUUID().getMostSignificantBits();

			// Intent that will be fired when the users clicks on the notification/when the app gets launched in the foreground
			Intent intent = new Intent();
			// Set the filter
			intent.setType(FILTER);
			// Add the payload
			intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD", payload);
			// The intent names no component. It resolves by MIME type and ACTION_VIEW within this
			// package only, so the app needs a matching intent filter.
			intent.setAction(Intent.ACTION_VIEW);
			intent.setPackage(packageName);

			boolean startActivityIfAppInForeground = NotificationSettings.getInstance(context).isForegroundLaunchEnabled();

			// In the foreground, the activity is started directly and no notification is posted.
			if (startActivityIfAppInForeground && isAppInForeground()) {
				// Required because the activity is started from a service context, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Tells the receiving activity which path delivered the payload.
				intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.FOREGROUND_NOTIFICATION", true);
				startActivity(intent);
			} else {
				intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.FOREGROUND_NOTIFICATION", false);
				// Build the notification
				Notification notification = buildNotification(intent, packageName, title, message, attractMoreAttention, NOTIFICATION_ID, context);
				// Show the notification
				showNotification(context, NOTIFICATION_ID, notification);
			}
		} catch (NotificationClientException e) {
			// Nothing is shown; the failure is logged.
			Log.e("NotificationIntentService", "Push message not dispatched", e);
			if (e.getErrorCode() == -5450) {
				final Throwable exception = e.getCause();
			}
		}
	}

	// Returns true if the app is in the foreground.
	// Returns false otherwise.
	private boolean isAppInForeground() {
		ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
		// Fills the info for this process only; both the foreground and the visible levels count.
		ActivityManager.getMyMemoryState(appProcessInfo);
		// Check if the app's processes importance level indicates it is in the foreground or visible to the user.
		return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
				appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Collect the data fields
		Map<String, String> dataFields = remoteMessage.getData();
		// Retrieve the fields
		String title = dataFields.get("title");
		String message = dataFields.get("subject");
		String payload = dataFields.get("vascoPayload");
		// headsUp field is optional
		String headsUpString = dataFields.get("headsUp");
		// Only the exact value "1" asks for heads-up. A missing or any other value uses the
		// default channel and priority.
		boolean headsUp = "1".equals(headsUpString);

		// Fields must not be missing!
		if ((title != null) && (message != null) && (payload != null)) {
			// A message missing the title, subject or payload is dropped without any callback or
			// notification.
			dispatchNotification(getBaseContext(), title, message, payload, this.getPackageName(), headsUp);
		}
	}
}
