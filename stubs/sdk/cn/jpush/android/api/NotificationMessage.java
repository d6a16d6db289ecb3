// Stand-in for the JPush / JCore SDK (not served by any registry here): only the members this app calls.
package cn.jpush.android.api;

/**
 * A notification; only its extras string (JSON) is read.
 */
public class NotificationMessage {

    public String notificationExtras;
}
