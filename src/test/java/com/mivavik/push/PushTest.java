/*
 * Tests push registration and the delivery of push events. PushTargetManager.init and loginIn pick
 * a vendor channel from the device brand, the maker, the huawei flag and whether vendor SDK calls
 * fail. The resulting client info must reach the backend, which records each upload, and only
 * after consent is given through MainActivity. The second test calls each vendor receiver directly
 * and reads the broadcast the app sends with a ReceiveMessage extra. For notification clicks it
 * also reads the WebPushActivity start carrying the h5 page url.
 */
package com.mivavik.push;

import static com.mivavik.pipeguard.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;
import cn.jpush.android.api.NotificationMessage;
import com.google.gson.JsonObject;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.mode.DataMessage;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.RemoteMessage;
import com.mivavik.pipeguard.PipeApplication;
import com.mivavik.pipeguard.TestSupport;
import com.mivavik.pipeguard.home.MainActivity;
import com.mivavik.pipeguard.home.WebPushActivity;
import com.mivavik.push.model.ReceiveMessage;
import com.mivavik.push.rom.huawei.HuaWeiMessageReceiver;
import com.mivavik.push.rom.jspush.JPushMsgReceiveService;
import com.mivavik.push.rom.oppo.OppoMessageService;
import com.mivavik.push.rom.vivo.*;
import com.mivavik.push.rom.xiaomi.XiaomiBroadcastReceiver;
import com.vivo.push.PushClient;
import com.vivo.push.model.UnvarnishedMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Push registration and push delivery. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void tearDown() {
        // These flags are static, so they are cleared after each test so the next one starts with
        // vendor calls succeeding and no consent.
        HmsInstanceId.sFail = HeytapPushManager.sFail = PushClient.sFail = PipeApplication.isAgree = false;
        TestSupport.closeDialogs();
        if (server != null) server.stop();
    }

    /** Registers on a device of this brand / maker; answers the channel of the uploaded client info. */
    private String register(String brand, String maker, boolean huawei) throws Exception {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(maker);
        int before = server.getClientInfos().size();
        PushTargetManager.getInstance().init(app, huawei, true, true, true);
        // loginIn only needs some activity, so an unstarted plain Activity is enough.
        PushTargetManager.getInstance().loginIn(Robolectric.buildActivity(Activity.class).get());
        await(() -> server.getClientInfos().size() > before);
        JsonObject info = server.getClientInfos().get(before);
        return info.has("PushToken") ? "HUAWEI" : info.get("type").getAsString();
    }

    @Test
    public void channelByBrandFlagsAndFailuresUploadedAfterConsent() throws Exception {
        server = TestSupport.startServer();
        TestSupport.useServer(server);
        TestSupport.login(server, "admin", "123456");
        PipeApplication.isAgree = false; // static: other tests' MainActivity may have set it
        ShadowBuild.setBrand("samsung");
        PushTargetManager.getInstance().init(app, true, true, true, true);
        shadowOf(Looper.getMainLooper()).idle(); // JPush registered, but no consent yet
        // The brand is switched after init and before consent, and the upload must then be a vivo
        // one. The brand seen when consent is given decides the channel.
        ShadowBuild.setBrand("vivo");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The backend's list stays empty until MainActivity has run, which shows nothing was
        // uploaded before consent.
        await(() -> !server.getClientInfos().isEmpty());
        JsonObject info = server.getClientInfos().get(0);
        assertTrue(info.get("RegID").getAsString().startsWith("vivo-"));
        assertEquals("VIVO pipeguard", info.get("type").getAsString() + " " + info.get("AppName").getAsString());

        // With the flag set, HONOR gets Huawei push. With the flag cleared, even a huawei brand
        // falls to JPush, and brands with no vendor channel also use JPush.
        assertEquals("HUAWEI", register("HONOR", "x", true));
        assertEquals("JPUSH", register("huawei", "huawei", false));
        assertEquals("XIAOMI", register("Redmi", "x", true));
        // The maker alone is enough: brand "x" with maker OnePlus picks OPPO.
        assertEquals("OPPO", register("x", "OnePlus", true));
        assertEquals("JPUSH", register("samsung", "samsung", true));
        HmsInstanceId.sFail = true;
        // When Huawei registration fails, the maker's channel is used instead.
        assertEquals("OPPO", register("huawei", "oppo", true));
        HeytapPushManager.sFail = PushClient.sFail = true;
        // With the OPPO and vivo SDK calls also failing, registration falls back to JPush.
        assertEquals("JPUSH", register("oppo", "vivo", true));
        // One upload from MainActivity plus seven from register() gives eight.
        assertEquals(8, server.getClientInfos().size());
    }

    /** The latest broadcast to the app as "ACTION target value", after the app's receivers ran. */
    private String sent() {
        // Lets the app's own receivers handle the broadcast before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        Intent intent = all.get(all.size() - 1);
        ReceiveMessage m = (ReceiveMessage) intent.getSerializableExtra("receiverInfo");
        // Concatenation checks two things at once: the message type equals the action, and the
        // intent is aimed at this app's package.
        assertEquals(intent.getAction() + app.getPackageName(), m.getType() + intent.getPackage());
        // The reported value is the content if present, otherwise the token, otherwise the alias.
        String value = m.getContent() != null ? m.getContent() : m.getToken() != null ? m.getToken() : m.getAlias();
        return intent.getAction().replace("com.mivavik.push.ACTION_RECEIVE_", "") + " " + m.getTarget() + " " + value;
    }

    /** The h5 page PushReceiver opened in WebPushActivity. */
    private String opened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPushActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url").replace("file://" + app.getDir("h5", 0).getAbsolutePath(), "");
    }

    @Test
    public void vendorCallbacksReachTheAppAndClicksOpenThePushPage() {
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"AppUrl\":\"/index.html\"}");
        new XiaomiBroadcastReceiver().onNotificationMessageClicked(app, message);
        assertEquals("NOTIFICATION_CLICK XIAOMI {\"AppUrl\":\"/index.html\"}", sent());
        assertEquals("/index.html", opened());
        HuaWeiMessageReceiver hms = Robolectric.buildService(HuaWeiMessageReceiver.class).create().get();
        hms.onNewToken("t1");
        assertEquals("TOKEN_SET HUAWEI t1", sent());
        // A message with first argument "0" is expected to arrive as MESSAGE, while one with "9"
        // arrives as NOTIFICATION.
        hms.onMessageReceived(new RemoteMessage("0", "data"));
        assertEquals("MESSAGE HUAWEI data", sent());
        hms.onMessageReceived(new RemoteMessage("9", "note"));
        assertEquals("NOTIFICATION HUAWEI note", sent());

        NotificationMessage notification = new NotificationMessage();
        // The extras JSON holds the real payload as a string in "data", and the reported content
        // is that inner JSON.
        notification.notificationExtras = "{\"data\":\"{\\\"AppUrl\\\":\\\"/alarm.html\\\"}\"}";
        new JPushMsgReceiveService().onNotifyMessageOpened(app, notification);
        assertEquals("NOTIFICATION_CLICK JPUSH {\"AppUrl\":\"/alarm.html\"}", sent());
        assertEquals("/alarm.html", opened());

        DataMessage data = new DataMessage();
        data.setContent("oppo");
        new OppoMessageService().processMessage(app, data);
        assertEquals("MESSAGE OPPO oppo", sent());

        // VivoLoadActivity finishes during create, after turning its AppUrl extra into content
        // JSON. That JSON escapes the slash as "\/".
        assertTrue(Robolectric.buildActivity(VivoLoadActivity.class,
                new Intent().putExtra("AppUrl", "/detail.html")).create().get().isFinishing());
        assertEquals("NOTIFICATION_CLICK VIVO {\"AppUrl\":\"\\/detail.html\"}", sent());
        assertEquals("/detail.html", opened());
        UnvarnishedMessage pass = new UnvarnishedMessage();
        // The pass-through params map is reported as a JSON object.
        pass.setParams(Collections.singletonMap("k", "v"));
        new VivoPushMessageReceiver().onTransmissionMessage(app, pass);
        assertEquals("MESSAGE VIVO {\"k\":\"v\"}", sent());

        new XiaomiBroadcastReceiver().onCommandResult(app,
                new MiPushCommandMessage("set-alias", Collections.singletonList("bob"), 0L));
        assertEquals("SET_ALIAS XIAOMI bob", sent());
        VivoInit vivo = new VivoInit(app);
        vivo.setAlias("amy");
        assertEquals("SET_ALIAS VIVO amy", sent());
        // Logout reports the alias that setAlias stored on the same VivoInit.
        vivo.loginOut();
        assertEquals("LOGIN_OUT VIVO amy", sent());
    }
}
