// Stand-in for the JPush / JCore SDK (not served by any registry here): only the members this app calls.
package cn.jpush.android.ups;

public class TokenResult {

    private final String token;
    private final int returnCode;

    public TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }

    public String getToken() {
        return token;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
