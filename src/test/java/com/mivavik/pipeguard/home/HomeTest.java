/*
 * Robolectric tests of the home screens against a local BackendServer whose data files are copied
 * and edited per test. serve() starts the server, points the app's stored server and URL
 * properties at it, and logs in. main() also records a current H5 version, launches MainActivity
 * and waits out its start-up update dialog. The tests then click through the screens and check
 * started activities, dialog and toast texts, stored preferences, files in app storage and the
 * server's own state.
 */
package com.mivavik.pipeguard.home;

import static com.mivavik.pipeguard.TestSupport.await;
import static com.mivavik.pipeguard.TestSupport.dialog;
import static com.mivavik.pipeguard.TestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.library.cache.ACache;
import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.TestSupport;
import com.mivavik.pipeguard.dialog.AppDialog;
import com.mivavik.pipeguard.login.LoginActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity's tabs and start checks, the profile tab's rows, password change, about. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A fresh folder per test holds the edited copies, so the shared data directory never changes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its presence in the app's private h5 directory shows that the H5 resources were fetched.
     */
    private final File index = new File(app.getDir("h5", 0), "index.html");
    private BackendServer server;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        TestSupport.closeDialogs();
        if (server != null) server.stop();
    }

    /** Admin logged in on a server whose newest app and H5 versions are the given ones. */
    private void serve(String version, String h5) throws Exception {
        Path dir = tmp.newFolder().toPath();
        for (String f : new String[]{"users.json", "menu.json", "version.json"}) {
            Files.copy(Path.of("stubs/server/data", f), dir.resolve(f));
        }
        Path v = dir.resolve("version.json");
        // The first pattern includes the closing quote so it matches only the exact H5 version.
        // For example, serve("V1.0.10", "V1.0.10") turns V1.0.1" into V1.0.10" and V1.0.6 into
        // V1.0.10.
        Files.writeString(v, Files.readString(v).replace("V1.0.1\"", h5 + "\"").replace("V1.0.6", version));
        // Port 0 lets the system pick a free port, which root() reads back through getPort.
        server = new BackendServer(0, dir.toFile(), new File("src/main/h5"));
        server.start();
        TestSupport.useServer(server);
        TestSupport.login(server, "admin", "123456");
    }

    /** MainActivity (server with V1.0.6, H5 current) once its start check showed the update. */
    private MainActivity main() throws Exception {
        serve("V1.0.6", "V1.0.1");
        // Stored without the V, the form the app writes itself; it equals the server's V1.0.1, so
        // the H5 counts as current.
        SPUtils.putString(app, "h5_version", "1.0.1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The installed app is V1.0.5, so the server's V1.0.6 raises the update dialog at start.
        // Closing it lets each test begin with no dialog.
        await(() -> dialogText().contains("版本：V1.0.6"));
        AppDialog.dismissDialog();
        return main;
    }

    /**
     * Tests mask a started intent's flags with this and expect both bits, so extra flags do not
     * fail the check.
     */
    public static final int NEW_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private static String text(Activity a, int id) {
        // The trailing space separates values when several are joined into one expected string.
        return ((TextView) a.findViewById(id)).getText() + " ";
    }

    private static String item(String type, String action) {
        return "{\"displayName\":\"t\",\"icon\":\"x.png\",\"actionType\":\"" + type + "\",\"action\":\"" + action + "\"}";
    }

    @Test
    public void menuGivesOneTabPerItemThatSwitchFragmentsAndStartsPushAndBackTwiceExits() throws Exception {
        // Caches three menu items under user_menu: a web item, a native item naming MyFragment,
        // and a native item naming a class that does not exist, with its icon field removed.
        ACache.get(app).put("user_menu", "{\"menu\":[" + item("web", "index.html") + ","
                + item("native", MyFragment.class.getName()) + "," + item("native", "x.Gone").replace("\"icon\":\"x.png\",", "") + "]}");
        MainActivity main = main();
        BottomNavigationView bar = main.findViewById(R.id.bnv_menu);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(3, bar.getMenu().size());
        // Item ids equal positions here. After selecting 2, 1 and then 0, the web tab's fragment
        // must be first, with the local index file as its url, then OneFragment for the missing
        // class, then MyFragment, and only the first may be shown.
        for (int i : new int[]{2, 1, 0}) bar.setSelectedItemId(i);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> f = main.getSupportFragmentManager().getFragments();
        assertEquals("file://" + index, f.get(0).getArguments().getString("url"));
        assertTrue(f.get(1) instanceof OneFragment && f.get(2) instanceof MyFragment);
        assertTrue(!f.get(0).isHidden() && f.get(1).isHidden() && f.get(2).isHidden());
        // Waits until the server lists one client, registered during MainActivity's start.
        await(() -> server.getClientInfos().size() == 1);
        // The first back press only shows the prompt toast; the second, right after it, finishes
        // the activity.
        main.onBackPressed();
        assertTrue(TestSupport.toastText().equals("再按一次退出程序") && !main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutMenuProfileIsAloneAndRowsOpenTheirScreens() throws Exception {
        // The stored display name shows on the profile. No company is stored, so the unit shows
        // its default text, and the version is the installed V1.0.5.
        SPUtils.putString(app, "displayName", "张三");
        MainActivity main = main();
        assertEquals(View.GONE, main.findViewById(R.id.bnv_menu).getVisibility());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MyFragment);
        assertEquals("张三 未知 V1.0.5 ", text(main, R.id.tv_name) + text(main, R.id.tv_unit) + text(main, R.id.tv_app_version));
        // With camera permission already granted, the scan row starts ScannerActivity without
        // asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int[] rows = {R.id.fl_change_pwd, R.id.fl_alarm, R.id.fl_about};
        Class<?>[] screens = {ChangePwdActivity.class, ScannerActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void appUpdateRowShowsNewVersionAndConfirmDownloadsApk() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.fl_app_update).performClick();
        await(() -> dialog() != null);
        // The dialog body comes from the server's version entry: version, release time, size and
        // notes, one per line.
        assertEquals("版本：V1.0.6\n发布时间：2026-12-01\n大小：12.3M\n更新说明：修复告警列表显示问题\n",
                ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString());
        TestSupport.clickInDialog(R.id.btn_confirm);
        // The download is saved in the app's files directory under a name built from the version
        // without its V.
        File apk = new File(main.getFilesDir(), "pipeguard-1.0.6.apk");
        await(apk::exists);
        assertEquals("APK V1.0.6", Files.readString(apk.toPath()));
    }

    @Test
    public void versionsCompareAsNumbersAndNewerH5IsFetched() throws Exception {
        // Versions must compare as numbers: as text, "1.0.10" sorts before both "1.0.9" and
        // "1.0.5", so a string comparison would find nothing newer.
        serve("V1.0.10", "V1.0.10");
        SPUtils.putString(app, "h5_version", "1.0.9");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> dialogText().contains("版本：V1.0.10") && index.exists());
        assertEquals("1.0.10", SPUtils.getString(app, "h5_version"));
    }

    @Test
    public void nothingNewerSaysLatestOnlyWhenAsked() throws Exception {
        // The server's app version equals the installed one.
        serve("V1.0.5", "V1.0.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(index::exists); // no H5 version recorded: the start check fetched the resources
        assertEquals("1.0.1", SPUtils.getString(app, "h5_version"));
        assertNull(dialog());
        main.findViewById(R.id.fl_app_update).performClick();
        await(() -> dialogText().contains("当前已是最新版本"));
    }

    @Test
    public void resourceUpdateReportsSuccessThenFailure() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.fl_res_update).performClick();
        await(() -> dialogText().contains("资源更新成功") && index.exists());
        TestSupport.closeDialogs();
        // With the server gone, the next resource update fails. server is set to null so tearDown
        // does not stop it again.
        server.stop();
        server = null;
        main.findViewById(R.id.fl_res_update).performClick();
        await(() -> dialogText().contains("资源更新失败，请重试"));
    }

    @Test
    public void resourceUpdateEndingAfterMainClosedOnlyClosesTheDialog() throws Exception {
        MainActivity main = main();
        // A loopback socket accepts the download but never answers, so the download is still
        // pending when the activity is destroyed. accept() blocks until the app has connected.
        try (ServerSocket hold = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Properties p = new Properties();
            p.setProperty("wesafeAppDownload", "http://127.0.0.1:" + hold.getLocalPort() + "/");
            PropUtils.setProps(p, "urlConfig");
            main.findViewById(R.id.fl_res_update).performClick();
            Socket download = hold.accept();
            // Destroying first and closing afterwards makes the download fail only after
            // MainActivity is gone; the dialog must still close.
            controller.pause().stop().destroy();
            download.close();
        }
        await(() -> dialog() == null);
    }

    @Test
    public void exitAsksThenLogsOutOnServerClearsUserAndClosesAllScreens() throws Exception {
        MainActivity main = main();
        // A second screen is open at the same time, to show that logout finishes every screen and
        // not only MainActivity.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        SPUtils.putString(app, "displayName", "d");
        SPUtils.putString(app, "company", "c");
        // Kept before logout clears it, so the test can prove afterwards that the server refuses
        // it.
        String token = SPUtils.getString(app, "token");
        main.findViewById(R.id.view_exit).performClick();
        assertTrue(dialogText().contains("确定要退出登录吗？"));
        TestSupport.clickInDialog(R.id.btn_confirm);
        for (String key : new String[]{"token", "displayName", "company"}) assertNull(SPUtils.getString(app, key));
        assertTrue(main.isFinishing() && about.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(NEW_TASK, login.getFlags() & NEW_TASK);
        Request r = new Request.Builder().url(TestSupport.root(server) + "RoleRights/GetMenuBySystem")
                .header("Authorization", "Bearer " + token).build();
        // Logout on the server is asynchronous, so the old token is retried until the server
        // answers 401.
        await(() -> new OkHttpClient().newCall(r).execute().code() == 401); // the server ended the session
    }

    private static void submit(Activity a, String... values) {
        // Fills old, new and confirm in FIELDS order, so callers must pass three values.
        for (int i = 0; i < 3; i++) ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
        a.findViewById(R.id.btn_commit).performClick();
    }

    private static final int[] FIELDS = {R.id.ed_old_pwd, R.id.ed_new_pwd, R.id.ed_sure_pwd};

    /** Texts (hints when cleared) of the three fields after a submit that a local rule stops. */
    private static String rule(String... values) {
        // A fresh screen per call, so fields and hints from an earlier case do not carry over.
        Activity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        submit(a, values);
        assertNull(dialog());
        String s = "";
        for (int id : FIELDS) {
            EditText e = a.findViewById(id);
            // A cleared field is written as a slash and its hint, a kept field as its text, each
            // followed by a space.
            s += (e.length() == 0 ? "/" + e.getHint() : e.getText()) + " ";
        }
        return s;
    }

    @Test
    public void passwordRulesClearTheFieldAndSetItsHint() {
        // Traced cases: a 5-character old or new password hits that field's length rule, and an
        // empty confirm gets the length hint. A space, a 17th character or a symbol gets the
        // format hint. Two valid but different new passwords clear both the new and confirm
        // fields.
        assertEquals("/原密码不少于6位 abc123 abc123 ", rule("12345", "abc123", "abc123"));
        assertEquals("123456 /密码不少于6位 abc123 ", rule("123456", "abc12", "abc123"));
        assertEquals("123456 abc123 /密码不少于6位 ", rule("123456", "abc123", ""));
        assertEquals("123456 /密码须为6-16位字母或数字 abc 123 ", rule("123456", "abc 123", "abc 123"));
        assertEquals("123456 /密码须为6-16位字母或数字 abcdefghij1234567 ", rule("123456", "abcdefghij1234567", "abcdefghij1234567"));
        assertEquals("123456 abc123 /密码须为6-16位字母或数字 ", rule("123456", "abc123", "abc12#"));
        assertEquals("123456 /两次输入的密码不一致 /两次输入的密码不一致 ", rule("123456", "abc123", "abc124"));
    }

    @Test
    public void wrongCurrentPasswordShowsServerMessageThenSuccessLogsOut() throws Exception {
        serve("V1.0.6", "V1.0.1");
        Activity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // A wrong old password gets the server's message as a toast and opens no dialog.
        submit(a, "654321", "abc123", "abc123");
        await(() -> "原密码错误\n".equals(TestSupport.toastText()));
        assertNull(dialog());
        submit(a, "123456", "abc123", "abc123");
        // Success is checked on the server too: the admin's stored password becomes the new one,
        // then the token is cleared and login opens.
        await(() -> a.isFinishing() && "abc123".equals(server.getPassword("admin")));
        assertNull(SPUtils.getString(app, "token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionOpensAgreementsAndCancelsAccount() throws Exception {
        serve("V1.0.6", "V1.0.1");
        SPUtils.putString(app, "userId", "1");
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.5 ", text(a, R.id.tv_version));
        // The privacy row and the agreement row each open WebActivity on a bundled asset page
        // named after that page.
        for (String page : new String[]{"privacy", "user"}) {
            a.findViewById(page.equals("user") ? R.id.fl_agree : R.id.fl_privacy).performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(WebActivity.class.getName() + " file:///android_asset/" + page + "_agreement.html",
                    web.getComponent().getClassName() + " " + web.getStringExtra("url"));
        }
        a.findViewById(R.id.view_delete).performClick();
        assertTrue(dialogText().contains("确定要注销吗?"));
        TestSupport.clickInDialog(R.id.btn_confirm);
        // Cancelling the account removes the admin from the server, which shows as getPassword
        // returning null; then the screen finishes and login opens.
        await(() -> a.isFinishing() && server.getPassword("admin") == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
