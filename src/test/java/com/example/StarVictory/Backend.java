package com.example.StarVictory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.activity.QRCodeLoginActivity;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.requestEntities.LoginEntity;
import com.example.StarVictory.utils.HttpConstant;
import com.example.StarVictory.utils.InterfaceHumanVer;
import com.ixvinia.operation.HXSConnection;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.PlatformServer;

/**
 * For the tests: the backend replacement from stubs/ on the base address's port for the length of a
 * test (a JUnit rule), what it printed, and waiting for the app's background work while the main
 * looper runs.
 */
public class Backend extends ExternalResource {
    private static final Path SEED = Paths.get("stubs/backend/data.json");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Path data;
    private PlatformServer server;
    private final List<Activity> created = new ArrayList<>();

    public Backend() {
        this(SEED);
    }

    public Backend(Path data) {
        this.data = data;
    }

    /** The data the server is seeded from by default. */
    public static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8));
    }

    /** The server seeded as usual but for the minimum client version. */
    public static Backend withMinimumVersion(String version) throws Exception {
        JSONObject seed = seed();
        seed.getJSONObject("versions").getJSONObject("min_version").put("version_number", version);
        Path data = Files.createTempFile("data", ".json");
        data.toFile().deleteOnExit();
        Files.write(data, seed.toString().getBytes(StandardCharsets.UTF_8));
        return new Backend(data);
    }

    @Override
    protected void before() throws IOException {
        server = PlatformServer.start(URI.create(HttpConstant.BASE_URL).getPort(), new PrintStream(out, true), data);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                created.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Also takes the test's screens off the window manager: the app's threads may still update their
     * views, and a layout pass of a left screen must not run in the next test's setup.
     */
    @Override
    protected void after() {
        server.stop();
        for (Activity activity : created) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
    }

    /** Stops the server before the test ends, as a lost network does. */
    public void stop() {
        server.stop();
    }

    /** All the server printed so far (SMS and LOG lines). */
    public String output() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The code last "sent" to the phone; presses button (when given and clickable) until one comes. */
    public String awaitSms(String phone, View button) throws Exception {
        Pattern sms = Pattern.compile("SMS " + phone + " (\\d{6})");
        String[] code = new String[1];
        poll(() -> {
            if (button != null && button.isClickable()) {
                button.performClick();
            }
            Matcher m = sms.matcher(output());
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        }, "code sent to " + phone);
        return code[0];
    }

    /** Does what the QR page and a WeChat scan of it do, and hands the result to the page's bridge. */
    public static void scanQr(QRCodeLoginActivity qr, String openId) throws Exception {
        WebView web = qr.findViewById(R.id.web_view);
        okHttp http = new okHttp();
        Matcher session = Pattern.compile("var session = '(\\w+)'").matcher(http.get(HttpConstant.WechatQRCode));
        session.find();
        http.get(HttpConstant.WechatQRCode + "/scan?session=" + session.group(1) + "&open_id=" + openId);
        ((InterfaceHumanVer) shadowOf(web).getJavascriptInterface("testInterface"))
                .getSlideData(http.get(HttpConstant.WechatQRCode + "/result?session=" + session.group(1)));
    }

    /** Logs in on the server as the app's password login does and keeps the token, as after a login. */
    public static void signIn(String user, String password) throws Exception {
        LoginEntity entity = new LoginEntity();
        entity.setUserName(user);
        entity.setPassWord(password);
        String answer = new okHttp().post(HttpConstant.LoginURI, entity.getJsonString());
        UserModule.getInstance().setToken(new JSONObject(answer).getJSONObject("data").getString("token"));
    }

    /** The next started activity of that class, skipping others; fails after ten seconds. */
    public static Intent awaitStart(Class<?> cls) throws Exception {
        Intent[] started = new Intent[1];
        poll(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, cls.getSimpleName() + " started");
        return started[0];
    }

    /**
     * Sets the main page's static state as on a fresh start: no stream, and the free time-card offer
     * answered or not.
     */
    public static void resetMainPage(boolean timeCardOfferAnswered) {
        ReflectionHelpers.setStaticField(MainPageActivity.class, "requestTimeCardDoneFlag", timeCardOfferAnswered);
        ReflectionHelpers.setStaticField(MainPageActivity.class, "kitState", HXSConnection.ConnectionStatus.StateNormal);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void poll(Callable<Boolean> condition, String what) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Idles the main looper until the app's threads (Thread-N) started since before have ended, and once after. */
    public static void awaitThreads(Set<Thread> before) throws Exception {
        poll(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")), "the app's threads");
        // What the last thread posted just before it ended.
        shadowOf(getMainLooper()).idle();
    }

    /** Puts a finger down on the view, as the main page's tab items react to, and idles the main looper. */
    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The user name in the kept token. */
    public static String tokenUser() throws Exception {
        String payload = UserModule.getInstance().getToken().split("\\.")[1];
        return new JSONObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8)).getString("user_name");
    }
}
