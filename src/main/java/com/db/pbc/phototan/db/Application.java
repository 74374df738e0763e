/*
 * Starts the process-wide services the app needs and locks the session when the user leaves the
 * app. onCreate sets up AppDynamics instrumentation, a screen on/off receiver, ThreeTen time-zone
 * data, the QR code scanner SDK and an RxJava handler for undeliverable errors. It then publishes
 * the instance for getInstance, clears the stored auth token and builds the authenticator. A
 * screen-off broadcast and a UI-hidden trim-memory signal both set the shared LockoutState to
 * locked.
 */
package com.db.pbc.phototan.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.db.pbc.phototan.db.authtoken.AuthTokenPreferences;
import com.db.pbc.phototan.db.data.session.LockoutState;
import com.db.pbc.phototan.db.contract.AuthenticationFactory;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QrCodeScannerSdkLoader;

import com.appdynamics.eumagent.runtime.AgentConfiguration;
import com.appdynamics.eumagent.runtime.Instrumentation;
import androidx.multidex.MultiDexApplication;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Main application class.
 */
public class Application extends MultiDexApplication {

  private static final String APP_DYNAMICS_COLLECTOR_URL = "https://col.eum-appdynamics.com";
  private static final String APP_DYNAMICS_SCREENSHOT_URL = "https://image.eum-appdynamics.com";

  /**
   * Null until the last step of onCreate, so callers of its getter must not run before the
   * application has been created.
   */
  private AuthenticationFactory.Authenticator dpAppsFrameworkInitializer;
  /**
   * Set partway through onCreate; before that getInstance returns null and getContext throws
   * NullPointerException.
   */
  private static Application application;

  public static Application getInstance() {
    return application;
  }

  private void configureAppDynamics() {
    AgentConfiguration.Builder sdkSettingsBuilder = AgentConfiguration.builder();
    sdkSettingsBuilder.withContext(getApplicationContext());
    sdkSettingsBuilder.withAppKey("YOUR_APPDYNAMICS_APP_KEY");
    sdkSettingsBuilder.withCollectorURL(APP_DYNAMICS_COLLECTOR_URL);
    sdkSettingsBuilder.withScreenshotURL(APP_DYNAMICS_SCREENSHOT_URL);
    Instrumentation.start(sdkSettingsBuilder.build());
  }

  private void setupRxErrorHandler() {
    RxJavaPlugins.setErrorHandler(
        error -> {
          timber.log.Timber.e(error, "UndeliverableException thrown by Rx");
        });
  }

  private void initPlaceholder() {}

  private void initAndroidThreeTen() {
    com.jakewharton.threetenabp.AndroidThreeTen.init(this);
  }

  /**
   * Screen on/off broadcasts reach only receivers registered at runtime, which is why this is not
   * declared statically.
   */
  private void registerScreenReceiver() {
    final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    registerReceiver(new ScreenStateReceiver(), intentFilter);
  }

  private final class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      // Only the screen-off action changes state; screen-on leaves the lock as it is.
      if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        synchronized (this) {
          LockoutState.getInstance().setLocked(true);
        }
      } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        // Do nothing.
      }
    }
  }

  public Context getContext() {
    return Application.application.getApplicationContext();
  }

  public AuthenticationFactory.Authenticator getDpAppsFrameworkInitializer() {
    return this.dpAppsFrameworkInitializer;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    initPlaceholder();
    configureAppDynamics();
    registerScreenReceiver();

    initAndroidThreeTen();
    QrCodeScannerSdkLoader.load();

    setupRxErrorHandler();

    // Must precede the create call below, which reads the context through this static field.
    Application.application = this;

    // Runs on every process start, so a token never outlives the process that stored it.
    AuthTokenPreferences.clearStoredToken(this);

    this.dpAppsFrameworkInitializer = AuthenticationFactory.create(getContext());
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // TRIM_MEMORY_UI_HIDDEN means the app's UI has left the screen, so going to the background
    // locks the same way the screen turning off does.
    if (level == TRIM_MEMORY_UI_HIDDEN) {
      synchronized (this) {
        LockoutState.getInstance().setLocked(true);
      }
    }
  }
}
