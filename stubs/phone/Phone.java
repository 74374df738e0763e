package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvevex.digipass.sdk.utils.notification.client.NotificationIntentService;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKActivity;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKConstants;
import com.db.pbc.phototan.db.sdk.app2app.PaymentRequestIntent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The phone stand-in: runs the app under Robolectric, the way a device would. It starts the launcher
 * activity of the manifest, then reads commands from standard input and prints the screen after each:
 * {@code show}, {@code tap <id>}, {@code type <id> <text>}, {@code back}, {@code shot <file.png>},
 * {@code finger ok|fail} (a recognised or an unknown finger on the sensor, which the phone has, with a
 * fingerprint enrolled), {@code link <url>} (a link tapped in the page on screen), {@code screen off|on},
 * {@code send <file.png>} (another app sends a payment request with that code image, for a result; the
 * answer's extras are printed when the app gives it), {@code wait <seconds>} (time passes),
 * {@code background <seconds>} (the app is in the background that long), {@code camera <file.png>} (the
 * back camera is held over the picture: the preview shows it until the app has read a code or let the
 * frame go), {@code push} (the push messages the bank sent to this install arrive), {@code scanner} (another
 * app starts the scanner SDK's screen for a result; {@code camera} then shows it a code), {@code network off|on}
 * (the phone's network, as airplane mode takes it away), {@code quit}. Started by
 * {@code ./start}. What the app hands to other apps shows as "other app".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private final List<Intent> otherApps = new ArrayList<>();
    /** The activity a {@code send} started for a result, and its answer once it finished. */
    private Activity requested;
    private String answer = "";
    /** The camera previews whose surface has come up. */
    private final List<SurfaceView> surfaces = new ArrayList<>();
    /** How far the phone's clock has moved on, in ms; and when on it each wall-clock alarm is due. */
    private long passed;
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmsDue = new HashMap<>();

    @Test
    public void run() throws Exception {
        if (System.getProperty("bank.external") == null) {
            // The bank stand-in runs in this process unless one is already running elsewhere.
            bank.BankServer.start(bank.BankServer.DEFAULT_PORT);
        }
        System.out.print(launch());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("quit")) {
                break;
            }
            if (!line.trim().isEmpty()) {
                System.out.print(command(line));
            }
            System.out.flush();
        }
    }

    /** Switches the phone on and starts the app from its launcher entry; gives the screen. */
    public String launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        AndroidKeyStoreProvider.install();
        // A new process: what an earlier run in this JVM held in memory (the PIN entered, the login, the version check, a half-done activation) is gone.
        sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext.getInstance().initialize(RuntimeEnvironment.getApplication());
        for (Class<?> singleton : new Class<?>[]{com.db.pbc.phototan.db.utils.PinLogoutTimeChecker.class,
                com.db.pbc.phototan.db.utils.AppVersionChecker.class,
                com.db.pbc.phototan.db.network.CachedChallengeFetcher.class,
                com.db.pbc.phototan.db.data.session.LockoutState.class}) {
            forget(singleton);
        }
        com.db.pbc.phototan.db.sdk.activation.ActivationStorage.getInstance().clear();
        // The phone is online: its network reaches the internet.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        fingerprintSensor().setIsHardwareDetected(true);
        fingerprintSensor().setHasEnrolledFingerprints(true);
        Camera.CameraInfo backCamera = new Camera.CameraInfo();
        backCamera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        backCamera.orientation = 90;
        ShadowCamera.addCameraInfo(0, backCamera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        start(launcher);
        settle();
        return screen();
    }

    /** Drops the one instance a class keeps of itself, as a new process starts without it. */
    private static void forget(Class<?> singleton) throws IllegalAccessException {
        for (Field field : singleton.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Runs one command line and gives the screen after it. */
    public String command(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        String error = "";
        try {
            command(words);
        } catch (RuntimeException e) {
            error = "! " + e + "\n";
        }
        settle();
        error += answer;
        answer = "";
        return error + screen();
    }

    private void command(String[] words) throws Exception {
        switch (words[0]) {
            case "show":
                break;
            case "tap":
                find(words[1]).performClick();
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                // The back key goes to the top window: a dialog is cancelled if it lets itself be.
                List<Dialog> dialogs = dialogs();
                if (dialogs.isEmpty()) {
                    top().onBackPressed();
                } else {
                    dialogs.get(dialogs.size() - 1).onBackPressed();
                }
                break;
            case "shot":
                shot(words[1]);
                break;
            case "finger":
                finger(words[1]);
                break;
            case "link":
                link(words[1]);
                break;
            case "screen":
                screen(words[1]);
                break;
            case "send":
                send(words[1]);
                break;
            case "wait":
                pass(Long.parseLong(words[1]));
                break;
            case "background":
                background(Long.parseLong(words[1]));
                break;
            case "camera":
                camera(words[1]);
                break;
            case "push":
                push();
                break;
            case "scanner":
                scanner();
                break;
            case "network":
                network(words[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // As on a device, an activity that finishes in onCreate is never started or resumed.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        stack.add(controller);
    }

    /**
     * Lets the main looper and the app's background work run until the screen has been quiet for a
     * moment (20 s at most): starts what the app started, closes what it finished, and answers a
     * permission request as a user who allows it.
     */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        for (int round = 0; round < 800; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step() || working()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                return;
            }
            Thread.sleep(25);
        }
    }

    /** True while one of the app's background threads (RxJava's) is running, e.g. waiting for the bank. */
    private static boolean working() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Rx") && (thread.getState() == Thread.State.RUNNABLE
                    || thread.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    private boolean step() throws ClassNotFoundException {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // An implicit intent that one of the app's own activities takes goes there, as on a device.
                ResolveInfo own = activity.getPackageManager().resolveActivity(next, 0);
                if (own != null && own.activityInfo.packageName.equals(activity.getPackageName())) {
                    next.setClassName(own.activityInfo.packageName, own.activityInfo.name);
                }
            }
            if (next != null && next.getComponent() != null) {
                start(next);
                return true;
            } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // The permission dialog is the phone's own (allowRequestedPermissions).
                otherApps.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.remove(i);
                if (finished.get() == requested) {
                    answer(finished.get());
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                finished.pause().stop().destroy();
                return true;
            }
        }
        return !stack.isEmpty() && allowRequestedPermissions(stack.get(stack.size() - 1));
    }

    /**
     * The push host hands this install the messages the bank sent to its push token; the app's
     * messaging service receives each.
     */
    private void push() throws Exception {
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        URL desk = new URL(System.getProperty("bank.url") + "/desk/push?token=" + token);
        try (InputStreamReader in = new InputStreamReader(desk.openStream(), StandardCharsets.UTF_8)) {
            JsonArray messages = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray(token);
            for (int i = 0; messages != null && i < messages.size(); i++) {
                Map<String, String> data = new HashMap<>();
                for (Map.Entry<String, JsonElement> field : messages.get(i).getAsJsonObject().entrySet()) {
                    data.put(field.getKey(), field.getValue().getAsString());
                }
                Robolectric.setupService(NotificationIntentService.class).onMessageReceived(new RemoteMessage(data));
            }
        }
    }

    /** The permission dialog covers the activity while the user answers, as on a device. */
    private boolean allowRequestedPermissions(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return false;
        }
        answered.add(request);
        controller.pause();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume();
        return true;
    }

    private Activity top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity");
        }
        return stack.get(stack.size() - 1).get();
    }

    /** The screen's windows, bottom first: the activity, then its dialogs that are showing. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        roots.add(top().getWindow().getDecorView());
        for (Dialog dialog : dialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /** The dialogs showing over the activity, bottom first. */
    private List<Dialog> dialogs() {
        Activity activity = top();
        List<Dialog> dialogs = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    dialogs.add(((DialogFragment) fragment).getDialog());
                }
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing() && !dialogs.contains(latest)) {
            dialogs.add(latest);
        }
        return dialogs;
    }

    /** A view by its id name: the app's ({@code bt_logout}) or the platform's ({@code android:button1}). */
    private View find(String idName) {
        Activity activity = top();
        int id = idName.startsWith("android:")
                ? activity.getResources().getIdentifier(idName.substring(8), "id", "android")
                : activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // Only the top window takes touches: a dialog keeps them from the screen under it.
        List<View> roots = windows();
        View view = id == 0 ? null : findShown(roots.get(roots.size() - 1), id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    /** The first view with the id that is on screen: a layout may hold a hidden one of the same id first. */
    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View screen = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            // Lays out what changed since the last frame, as the next frame would on a device.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        }
        screen.draw(canvas);
        for (View dialog : roots.subList(1, roots.size())) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate(Math.max(0, (screen.getWidth() - dialog.getWidth()) / 2f),
                    Math.max(0, (screen.getHeight() - dialog.getHeight()) / 2f));
            dialog.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Another app sends a payment request: the code image as the app's request reads it, started for
     * a result.
     */
    private void send(String file) throws Exception {
        Intent request = new Intent(PaymentRequestIntent.ACTION)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PaymentRequestIntent.EXTRA_IMAGE, Files.readAllBytes(Paths.get(file)));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0);
        request.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        start(request);
        requested = top();
        shadowOf(requested).setCallingPackage("phone.sender");
    }

    /** Another app starts the scanner SDK's screen for a result: the QR code it reads. */
    private void scanner() throws ClassNotFoundException {
        // That screen asks for nothing: the user has allowed the camera before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start(new Intent(RuntimeEnvironment.getApplication(), QRCodeScannerSDKActivity.class)
                .putExtra(QRCodeScannerSDKConstants.EXTRA_CODE_TYPE, QRCodeScannerSDKConstants.QR_CODE));
        requested = top();
    }

    /** The answer the requesting app receives: the result code and the result intent's extras. */
    private void answer(Activity activity) {
        Intent result = shadowOf(activity).getResultIntent();
        StringBuilder out = new StringBuilder("< result ").append(shadowOf(activity).getResultCode());
        if (result != null && result.getExtras() != null) {
            for (String key : new java.util.TreeSet<>(result.getExtras().keySet())) {
                out.append(' ').append(key).append('=').append(result.getExtras().get(key));
            }
        }
        answer += out.append('\n').toString();
        requested = null;
    }

    /** Lets the given seconds pass on the phone's clock, running what falls due meanwhile. */
    private void pass(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        passed += seconds * 1000;
        // Robolectric moves only its own clock, not the wall clock the app sets its alarms by, so the
        // phone sets each wall-clock alarm off once its time has passed on the phone.
        Set<ShadowAlarmManager> managers = new LinkedHashSet<>();
        for (ActivityController<? extends Activity> screen : stack) {
            managers.add(shadowOf(screen.get().getSystemService(AlarmManager.class)));
        }
        for (ShadowAlarmManager alarms : managers) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP) {
                    alarmsDue.putIfAbsent(alarm, passed - seconds * 1000 + alarm.getTriggerAtMs() - System.currentTimeMillis());
                    if (alarmsDue.get(alarm) <= passed) {
                        alarms.fireAlarm(alarm);
                    }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home key: the app's screen goes to the background for the given seconds, then comes back. */
    private void background(long seconds) {
        top();
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
        controller.pause().stop();
        pass(seconds);
        controller.restart().resume().topActivityResumed(true);
    }

    /** A finger on the sensor: {@code ok} is recognised, {@code fail} is not. */
    private void finger(String result) {
        if (result.equals("ok")) {
            fingerprintSensor().authenticationSucceeds();
        } else if (result.equals("fail")) {
            fingerprintSensor().authenticationFails();
        } else {
            throw new IllegalArgumentException("finger ok|fail");
        }
    }

    /** A link tapped in the page: the page's client may hand it on, else the page loads it. */
    private void link(String url) {
        for (View root : windows()) {
            View view = findWebView(root);
            if (view != null) {
                WebView page = (WebView) view;
                if (!((ShadowWebView) Shadow.extract(page)).getWebViewClient().shouldOverrideUrlLoading(page, url)) {
                    page.loadUrl(url);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no page on screen");
    }

    private static View findWebView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The back camera, held over a picture: the preview's surface comes up (once, as the view is on
     * screen), and the app's preview callback gets the picture as a frame (NV21, grey, the picture
     * fitted in the middle) until it has read a code and closed the camera or given the frame back.
     */
    private void camera(String file) throws Exception {
        BufferedImage picture = ImageIO.read(new File(file));
        if (picture == null) {
            throw new IllegalArgumentException("no picture " + file);
        }
        SurfaceView preview = preview();
        // The app may ask for the camera permission once the preview is up, and start it afresh.
        for (int i = 0; i < 3 && preview != null && !surfaces.contains(preview); i++) {
            surfaces.add(preview);
            SurfaceHolder holder = frameOf(preview);
            for (SurfaceHolder.Callback callback : new ArrayList<>(((ShadowSurfaceView) Shadow.extract(preview))
                    .getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
            }
            settle();
            preview = preview();
        }
        if (preview == null) {
            throw new IllegalStateException("no camera preview on screen");
        }
        Camera camera = null;
        for (Class<?> type = preview.getClass(); camera == null && type != SurfaceView.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    camera = (Camera) field.get(preview);
                }
            }
        }
        if (camera == null) {
            throw new IllegalStateException("the camera is not open");
        }
        ShadowCamera lens = Shadow.extract(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int returned = lens.getAddedCallbackBuffers().size();
        lens.invokePreviewCallback(frame(picture, size.width, size.height));
        for (int i = 0; i < 400 && !lens.isReleased() && lens.getAddedCallbackBuffers().size() == returned; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The preview's surface holder, whose frame is the view's size. */
    private static SurfaceHolder frameOf(SurfaceView preview) {
        ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurfaceFrame")
                        ? new Rect(0, 0, preview.getWidth(), preview.getHeight()) : method.invoke(fake, args));
    }

    /** An NV21 frame of the picture in grey on white, fitted into the middle. */
    private static byte[] frame(BufferedImage picture, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        double scale = Math.min(width * 0.9 / picture.getWidth(), height * 0.9 / picture.getHeight());
        int left = (int) (width - picture.getWidth() * scale) / 2;
        int top = (int) (height - picture.getHeight() * scale) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int px = (int) ((x - left) / scale);
                int py = (int) ((y - top) / scale);
                int grey = 255;
                if (x >= left && y >= top && px < picture.getWidth() && py < picture.getHeight()) {
                    int rgb = picture.getRGB(px, py);
                    grey = ((rgb >> 16 & 0xFF) * 299 + (rgb >> 8 & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
                }
                frame[y * width + x] = (byte) grey;
            }
        }
        return frame;
    }

    /** The camera preview once it is on screen (the screen's animations have a moment to end). */
    private SurfaceView preview() {
        SurfaceView preview = null;
        for (int i = 0; i < 3 && preview == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            preview = surfaceView(top().getWindow().getDecorView());
        }
        return preview;
    }

    private static SurfaceView surfaceView(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = surfaceView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen turns off (the system tells the app, the activity stops) or on again. */
    private void screen(String state) {
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
        if (state.equals("off")) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            controller.pause().stop();
        } else if (state.equals("on")) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            controller.restart().resume();
        } else {
            throw new IllegalArgumentException("screen off|on");
        }
    }

    /** The phone's network: {@code off} takes it away, as airplane mode does; {@code on} connects it again. */
    private void network(String state) {
        ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        if (state.equals("off")) {
            connectivity.setActiveNetworkInfo(null);
        } else if (state.equals("on")) {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        } else {
            throw new IllegalArgumentException("network off|on");
        }
    }

    private static ShadowFingerprintManager fingerprintSensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /** The screen: activity, visible fragments, and each window's visible views (id and text). */
    public String screen() {
        StringBuilder out = new StringBuilder();
        if (stack.isEmpty()) {
            return "= no activity\n.\n";
        }
        Activity activity = top();
        out.append("= ").append(activity.getClass().getName()).append('\n');
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    out.append("  fragment ").append(fragment.getClass().getName()).append('\n');
                }
            }
        }
        for (Intent other : otherApps) {
            out.append("  other app: ").append(other.getAction()).append(' ').append(other.getData()).append('\n');
        }
        otherApps.clear();
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                out.append("  dialog\n");
            }
            print(roots.get(i), i > 0 ? "    " : "  ", out);
        }
        return out.append(".\n").toString();
    }

    private void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() <= 0 || (view.getId() >>> 24) == 0 ? null
                : (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId())
                : "android:" + view.getResources().getResourceEntryName(view.getId());
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof WebView ? ((ShadowWebView) Shadow.extract(view)).getLastLoadedUrl() : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append(indent).append(view.getClass().getSimpleName())
                    .append(id != null ? " #" + id : "")
                    .append(text != null && text.length() > 0 ? " \"" + text + "\"" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent, out);
            }
        }
    }
}
