package com.mivavik.pipeguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;

import com.google.gson.JsonParser;
import com.mivavik.pipeguard.dialog.AppDialog;
import com.mivavik.pipeguard.dialog.UserPrivacyDialog;
import com.library.utils.DialogUtils;
import com.library.utils.PropUtils;
import com.library.utils.SPUtils;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: the backend stand-in, waiting for the app's Rx and download callbacks, and reading
 * what the app shows.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app's dialogs are static and outlive a test's activities; tests end with this.
     */
    public static void closeDialogs() {
        DialogUtils.dismissDialog();
        AppDialog.dismissDialog();
        UserPrivacyDialog.dismissDialog();
    }

    public static BackendServer startServer() throws Exception {
        BackendServer server = new BackendServer(0, new File("stubs/server/data"), new File("src/main/h5"));
        server.start();
        return server;
    }

    public static String root(BackendServer server) {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * Makes the server current the way the app stores it after a successful server setup.
     */
    public static void useServer(BackendServer server) {
        SPUtils.putString(RuntimeEnvironment.getApplication(), "config_service", root(server));
        Properties properties = new Properties();
        for (String id : new String[]{"ssoHost", "wesafeAppDownload", "eventservice", "smartCombatApi"}) {
            properties.setProperty(id, root(server));
        }
        PropUtils.setProps(properties, "urlConfig");
    }

    /**
     * Logs in on the server directly and stores the token, as a finished login leaves it.
     */
    public static String login(BackendServer server, String user, String password) throws Exception {
        Request request = new Request.Builder().url(root(server) + "api/TokenAppAuth/AppLogin")
                .post(new FormBody.Builder().add("UsernameOrEmailAddress", user).add("Password", password).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String token = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("result").get("accessToken").getAsString();
            SPUtils.putString(RuntimeEnvironment.getApplication(), "token", token);
            return token;
        }
    }

    /**
     * Runs the main looper until the condition holds (the app's requests run on other threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /**
     * The text of the latest toast, also of one with a custom view (DialogUtils.showThrowable).
     */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * All texts of the latest dialog if it is showing, else "".
     */
    public static String dialogText() {
        Dialog dialog = dialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    public static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
    }

    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
