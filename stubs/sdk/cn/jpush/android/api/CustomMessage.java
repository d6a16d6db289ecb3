// Stand-in for the JPush / JCore SDK (not served by any registry here): only the members this app calls.
package cn.jpush.android.api;

/**
 * A pass-through (custom) message; only its extras string is read.
 */
public class CustomMessage {

    public String extra;
}
