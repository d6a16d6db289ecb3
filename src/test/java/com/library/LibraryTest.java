/*
 * Robolectric tests for the shared library layer: the static dialog helpers and app dialogs, error
 * toasts, Retrofit services built against a local BackendServer, lifecycle-bound and
 * progress-dialog Rx subscribers, and exception classification. Callbacks append to one
 * StringBuilder through Answers, and each test compares the whole string, which checks both which
 * callbacks ran and their order.
 */
package com.library;

import static com.mivavik.pipeguard.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import backend.BackendServer;
import com.google.gson.JsonParseException;
import com.library.listener.DialogListener;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.net.helper.*;
import com.library.utils.*;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.dialog.*;
import com.mivavik.pipeguard.home.TwoFragment;
import com.mivavik.pipeguard.net.service.ConfigService;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import io.reactivex.Observable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;
import java.net.*;
import java.time.Duration;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.GET;

/** The library dialogs and HTTP helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Used only through RetrofitHelper.byteCreate, which returns the body as bytes instead of
     * parsed JSON.
     */
    interface Raw {
        @GET("AndroidApp/VersionNew.json")
        Observable<byte[]> version();
    }

    /**
     * A public static activity with Rx lifecycle support, so Robolectric can create it and
     * HttpHelper can bind a stream to its lifecycle. It also gives the fragment test a support
     * FragmentManager.
     */
    public static class Host extends RxAppCompatActivity {
    }

    private class Answers extends HttpObserver<Object> implements DialogListener.onSelectClickListener {
        public void onClickNegative() { log.append("neg "); }
        public void onClickPositive() { log.append("pos "); }
        /**
         * Records which thread delivered the value; the service test expects "main", which shows
         * that HttpHelper moves results onto the main looper.
         */
        protected void onSucceed(Object r) { log.append(Looper.myLooper() == Looper.getMainLooper() ? "main " : "io ").append(r); }
        protected void onFailed(Throwable e) { log.append(ApiExceptionHelper.getMessage(e)); }
        /**
         * Not reached after an error, which is why the 401 case logs only the message.
         */
        public void onComplete() { log.append(" done"); }
    }

    private final StringBuilder log = new StringBuilder();
    private final Answers answers = new Answers();
    /**
     * JUnit creates a new test object per test, so each test gets its own set-up activity.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private BackendServer server;

    /** The screen the showing dialog was built for. */
    private static Context owner() {
        // The dialog is built on a wrapper around the activity, so one unwrap gives back the
        // activity. This throws NullPointerException when no dialog is showing.
        return ((ContextWrapper) dialog().getContext()).getBaseContext();
    }

    @After
    public void tearDown() {
        closeDialogs();
        if (server != null) server.stop();
    }

    @Test
    public void dialogUtilsShowTheirTextsOneAtATime() {
        // While the progress dialog shows, the single-dialog request is ignored, so the text is
        // still the progress text.
        DialogUtils.showProgressDialog(act);
        DialogUtils.showSingleDialog(act, "dropped");
        assertEquals("请稍候...\n", dialogText());
        DialogUtils.dismissDialog();
        // The confirm button passes 0 to the lambda, hence "single0" in the log.
        DialogUtils.showSingleDialog(act, "single", p -> log.append("single" + p + " "));
        assertEquals("提示\nsingle\n确定\n", dialogText());
        clickInDialog(R.id.btn_confirm);
        DialogUtils.showSelectDialog(act, "select", answers);
        assertTrue(dialogText().startsWith("提示\nselect\n"));
        clickInDialog(R.id.btn_cancel);
        DialogUtils.showSelectDialog(act, "select", answers);
        clickInDialog(R.id.btn_confirm);
        assertNull(dialog());
        DialogUtils.showMessageDialog(act, "saved", () -> log.append("closed"));
        // The message dialog is still up at 1100 ms and gone by 1200 ms, when its close callback
        // appends "closed" without a space.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("saved\n", dialogText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(dialog());
        assertEquals("single0 neg pos closed", log.toString());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showMessageDialog(act, "closed by back");
        // Cancelled by back before its timer runs out. The newer dialog for the other activity
        // must survive that old timer, which is checked after 2100 ms more.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        DialogUtils.showSingleDialog(other, "newer");
        assertSame(other, owner());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("提示\nnewer\n确定\n", dialogText());
        DialogUtils.dismissDialog();

        ToastUtils.showMessage(act, "hello");
        assertEquals("hello", toastText());
        // A non-network exception shows no toast, so the latest toast stays "hello".
        // UnknownHostException shows the network-failure toast, read from its custom view with a
        // trailing newline.
        DialogUtils.showThrowable(act, new IllegalStateException());
        assertEquals("hello", toastText());
        DialogUtils.showThrowable(act, new UnknownHostException());
        assertEquals("网络连接失败\n", toastText());
    }

    @Test
    public void appDialogsShowTheirTextsAndAnswer() {
        // The second request is dropped while the first version dialog shows.
        AppDialog.showVersionDialog(act, "V1.0.6", answers);
        AppDialog.showVersionDialog(act, "dropped", answers);
        assertTrue(dialogText().startsWith("发现新版本\nV1.0.6\n"));
        // Neither button closes the version dialog, so dialog() is still non-null for the next
        // click and for cancel().
        clickInDialog(R.id.btn_cancel);
        clickInDialog(R.id.btn_confirm);
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        AppDialog.showVersionDialog(other, "V1.0.7", answers);
        assertSame(other, owner());
        closeDialogs();
        for (int id : new int[]{R.id.mBtn_Camera, R.id.mBtn_Gallery, R.id.mBtn_Cancel}) {
            // A fresh photo dialog per button: camera gives 0, gallery gives 1, and cancel calls
            // the second listener. Each click closes the dialog.
            new CustomPhotoDialog(act, R.style.dialog, p -> log.append("photo" + p + " "), v -> log.append("cancel")).show();
            assertEquals("拍照\n从相册选择\n取消\n", dialogText());
            clickInDialog(id);
            assertNull(dialog());
        }
        assertEquals("neg pos photo0 photo1 cancel", log.toString());
    }

    @Test
    public void servicesAnswerJsonWithTokenAndRawBytesOnMainThread() throws Exception {
        server = startServer();
        login(server, "admin", "123456");
        ConfigService service = RetrofitHelper.tokenCreate(ConfigService.class, root(server));
        // Maps the logged-in admin's menu to its size. The three items give "main 3 done".
        HttpHelper.getObservable(service.getUserMenuNew("x").map(m -> m.getData().getMenu().size())).subscribe(answers);
        await(() -> log.toString().endsWith("done"));
        assertEquals("main 3 done", log.toString());
        byte[] bytes = RetrofitHelper.byteCreate(Raw.class, root(server)).version().blockingFirst();
        assertTrue(new String(bytes, "UTF-8").startsWith("[{\"Version\":\"V1.0.6\""));
        // The same service instance then fails, so the token is read per request and not when the
        // service is created. The 401 arrives through onFailed with no " done".
        SPUtils.putString(RuntimeEnvironment.getApplication(), "token", "");
        log.setLength(0);
        HttpHelper.getObservable(service.getUserMenuNew("x")).subscribe(answers);
        await(() -> log.length() > 0);
        assertEquals("服务器错误(401)", log.toString());
    }

    @Test
    public void lifecycleBoundStreamStopsWhenActivityIsDestroyed() throws Exception {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        PublishSubject<String> subject = PublishSubject.create();
        // The subscription starts asynchronously, hence the wait for an observer before the first
        // onNext.
        HttpHelper.getObservable(subject, host.get()).subscribe(answers);
        await(subject::hasObservers);
        subject.onNext("a");
        await(() -> log.length() > 0);
        // Destroying the host completes the stream and unsubscribes from the subject, so "b" is
        // never logged.
        host.pause().stop().destroy();
        subject.onNext("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("main a done", log.toString());
        assertFalse(subject.hasObservers());
    }

    @Test
    public void progressSubscriberShowsLoadDialogAndCancelDisposes() {
        PublishProcessor<String> source = PublishProcessor.create();
        ProgressSubscriber<String> first = new ProgressSubscriber<String>(act) { };
        source.subscribe(first);
        first.showProgressDialog();
        assertEquals("请稍候...\n", dialogText());
        // Cancelling the load dialog disposes the subscriber, which also cancels its subscription
        // to the processor.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isDisposed() && !source.hasSubscribers());
        ProgressSubscriber<String> second = new ProgressSubscriber<String>(act) { };
        source.subscribe(second);
        second.showProgressDialog();
        // Completion here, and an error below, each dismiss the dialog.
        source.onComplete();
        assertNull(dialog());
        PublishProcessor<String> failing = PublishProcessor.create();
        ProgressSubscriber<String> third = new ProgressSubscriber<String>(act) { };
        failing.subscribe(third);
        third.showProgressDialog();
        failing.onError(new ConnectException());
        assertNull(dialog());
    }

    @Test
    public void exceptionKindsAndViewlessFragment() {
        for (Throwable e : new Throwable[]{new ConnectException(), new SocketTimeoutException(),
                new HttpException(Response.error(500, ResponseBody.create(null, ""))), new JsonParseException("x"),
                new IllegalStateException()}) {
            // Appends "isBadNetwork message;" per exception. Only connect and timeout failures
            // count as a bad network, the HTTP message carries its status code, and anything
            // unrecognised gets the unknown-error text.
            log.append(ApiExceptionHelper.isBadNetwork(e)).append(' ').append(ApiExceptionHelper.getMessage(e)).append(';');
        }
        assertEquals("true 网络连接失败;true 网络连接超时;false 服务器错误(500);"
                + "false 数据解析错误;false 未知错误;", log.toString());
        TwoFragment fragment = TwoFragment.newInstance();
        Robolectric.buildActivity(Host.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The fragment reaches resumed without ever creating a view.
        assertTrue(fragment.isResumed());
        assertNull(fragment.getView());
    }
}
