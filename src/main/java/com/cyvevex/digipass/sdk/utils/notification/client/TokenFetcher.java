package com.cyvevex.digipass.sdk.utils.notification.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.cyvevex.digipass.sdk.utils.notification.client.error.NotificationClientException;

import internal.shared.sdk.common.core.notification.settings.NotificationSettings;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The token fetcher fetches tokens from the Google Play Services SDK.
 */
public class TokenFetcher {

	/**
	 * Callback class to receive notifications when token fetching is complete.
	 */
	public interface TokenCallback {
		/**
		 * Invoked with the encoded token.
		 *
		 * @param token The encoded token.
		 */
		void onSuccess(String token);

		/**
		 * Invoked when an error occurs while retrieving a token.
		 * If this method is called, the token fetching failed.
		 *
		 * @param exception The exception that caused the error.
		 */
		void onError(NotificationClientException exception);
	}

	/**
	 * Fetch a token from the Google Play Services SDK.
	 * This method returns immediately, i.e. it does not wait for the token to be fetched.
	 * The fetched token will be encoded as a payload string.
	 *
	 * @param context  An Android Context instance; must not be null.
	 * @param callback a TokenCallback instance which
	 *                 will be invoked when the token fetching was either successful or unsuccessful.
	 *                 This parameter must not be null.
	 */
	public static void fetchToken(Context context, TokenCallback callback) {
		// The checks run in this order, and the first one that fails reports its code and returns:
		// -5457, -5456, -5459, -5458. The callback is called on the same thread for these errors.
		if (context == null) {
			callback.onError(new NotificationClientException(-5457));
			return;
		}
		// Check for network availability
		if (!TokenFetcher.isNetworkAvailable(context)) {
			callback.onError(new NotificationClientException(-5456));
			return;
		}
		// Check the notification settings
		if (!NotificationSettings.isAvailable(context)) {
			callback.onError(new NotificationClientException(-5459));
			return;
		}
		// Make sure Google Play Services is available
		if (!TokenFetcher.isPlayServicesAvailable(context)) {
			callback.onError(new NotificationClientException(-5458));
			return;
		}
		// Now fetch the token from Google Play Services
		FirebaseInstanceId fcm = FirebaseInstanceId.getInstance();
		// The token arrives asynchronously through the listener, after fetchToken has returned.
		fcm.getInstanceId().addOnCompleteListener(new TokenCompleteListener(callback));
	}

	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// getActiveNetwork exists only from M on, so older versions use NetworkInfo instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return TokenFetcher.isConnected(cm);
		} else {
			return TokenFetcher.hasInternetCapability(cm);
		}
	}

	private static boolean isConnected(ConnectivityManager cm) {
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return (activeNetwork != null) && (activeNetwork.isConnected());
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static Boolean hasInternetCapability(ConnectivityManager cm) {
		Network network = cm.getActiveNetwork();
		NetworkCapabilities capabilities = network != null ? cm.getNetworkCapabilities(network) : null;
		// Returns false when there is no active network or its capabilities are unknown.
		return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}

	private static boolean isPlayServicesAvailable(Context context) {
		int playServicesCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		// 0 means Google Play Services is available
		return playServicesCode == 0;
	}

}
