package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixy.group.http.api.ApiUrl;
import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.ui.activity.XYYXActivity;
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.ui.view.WebViewDialog;
import com.zensato.sdk.util.JJUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SdkServer;

/** Starts the server stand-in once, points the SDK at it and launches the demo's launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static SdkServer server;
    protected ActivityController<MainActivity> game;

    @Before
    public void startServerAndGame() throws IOException {
        if (server == null) {
            server = SdkServer.start(0, SdkServer.SETTINGS);
        }
        ApiUrl.setBaseUrl(server.baseUrl());
        // singletons outlive a test's activities as they outlive a process's: start each test afresh
        ReflectionHelpers.setStaticField(JJUtils.class, "lastClickTime", 0L);
        XYBaseImpl.getInstance().myDialog = null;
        game = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> result().startsWith("init: 200"));
    }

    @After
    public void closeGame() {
        game.pause().stop().destroy();
        idle();
    }

    protected MainActivity activity() {
        return game.get();
    }

    /** What the game's callback heard last. */
    protected String result() {
        return ((android.widget.TextView) activity().findViewById(R.id.demo_result)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper, so the next click is not a double click. */
    protected static void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static void click(View view) {
        pass();
        view.performClick();
        idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected XYYXActivity sdk;

    /** Taps the game's login button and opens the SDK screen it asks for. */
    protected XYYXActivity openLogin() {
        game.resume();
        click(activity().findViewById(R.id.demo_login));
        Intent intent = nextStarted();
        assertEquals(31, intent.getIntExtra("SHOW_TAG_FRAGMENT", 0));
        sdk = Robolectric.buildActivity(XYYXActivity.class, intent).setup().get();
        return sdk;
    }

    protected <T extends View> T view(int id) {
        return sdk.findViewById(id);
    }

    /** The word laid over an icon control, after checking that it sits centred on the icon. */
    protected static String wordOn(View icon) {
        android.widget.TextView word = (android.widget.TextView) ((android.view.ViewGroup) icon.getParent()).getChildAt(1);
        assertTrue(icon.getWidth() > 0);
        assertTrue(Math.abs(icon.getLeft() + icon.getRight() - word.getLeft() - word.getRight()) <= 1);
        assertTrue(Math.abs(icon.getTop() + icon.getBottom() - word.getTop() - word.getBottom()) <= 1);
        return word.getText().toString();
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void tap(int id) {
        click(view(id));
    }

    protected static void register(String name, String password) throws Exception {
        ServerCallsTest.Answer answer = new ServerCallsTest.Answer();
        HttpUtils.postRegister(RuntimeEnvironment.getApplication(), ServerCallsTest.account(name, password), answer);
        assertEquals("200 ok", answer.await().text);
    }

    /** Logs in through the login screen and waits for the game to hear it. */
    protected void login(String name, String password) {
        openLogin();
        type(R.id.xy_login_et_user, name);
        type(R.id.xy_login_et_pwd, password);
        tap(R.id.xy_login_btn_login);
        waitFor(() -> result().startsWith("login: 200"));
    }

    /** The SMS code the server stand-in sent to this phone for this type. */
    protected static String code(String phone, String type) {
        waitFor(() -> server.smsCode(phone, type) != null);
        return server.smsCode(phone, type);
    }

    /** The last WebViewDialog shown (it shows a loading dialog of its own above it). */
    protected static WebViewDialog lastWebView() {
        WebViewDialog last = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WebViewDialog) last = (WebViewDialog) dialog;
        }
        return last;
    }

    protected Intent nextStarted() {
        return shadowOf(activity()).getNextStartedActivity();
    }
}
