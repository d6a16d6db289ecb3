/*
 * Sorts request exceptions into connection, timeout, HTTP and parse failures and maps each to a
 * short Chinese message for the user. Only the exception's own class is checked, not its cause.
 */
package com.library.net.helper;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * Turns request failures into short messages for the user.
 */
public class ApiExceptionHelper {

    /**
     * True for failures to reach the server: no connection, unknown host or a timeout.
     */
    public static boolean isBadNetwork(Throwable e) {
        return e instanceof ConnectException
                || e instanceof UnknownHostException
                || isTimeout(e);
    }

    /**
     * SocketTimeoutException is a subclass of InterruptedIOException, so the last check alone
     * already covers it.
     */
    private static boolean isTimeout(Throwable e) {
        return e instanceof SocketTimeoutException
                || e instanceof TimeoutException
                || e instanceof InterruptedIOException;
    }

    public static String getMessage(Throwable e) {
        // Checks run in this order; for example an HttpException with code 500 gives the
        // server-error text with 500 in parentheses, and any other exception, including null,
        // gives the unknown-error text.
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败";
        } else if (isTimeout(e)) {
            return "网络连接超时";
        } else if (e instanceof HttpException) {
            return "服务器错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            return "数据解析错误";
        }
        return "未知错误";
    }
}
