/*
 * Carries the outcome of one token request: a status code, the token when the status is OK, and
 * the recoverable exception when the user can act on the failure. TokenTask builds exactly one of
 * these per run, and callers branch on getCode.
 */
package jp.quarotro.android.mindboard.auth;

import com.google.android.gms.auth.UserRecoverableAuthException;

public class TokenResult {

    public static int STATUS_OK = 0;
    public static int STATUS_RECOVERABLE = 1;
    public static int STATUS_FAILED = 9;

    private final int code;
    private String token;
    private final UserRecoverableAuthException exception;

    public TokenResult(int code) {
        this(code, null);
    }

    public TokenResult(int code, String token) {
        this(code, token, null);
    }

    public TokenResult(int code, String token, UserRecoverableAuthException exception) {
        this.code = code;
        this.token = token;
        this.exception = exception;
    }

    public final String getToken() {
        return token;
    }

    public int getCode() {
        return code;
    }

    public UserRecoverableAuthException getException() {
        return exception;
    }

}
