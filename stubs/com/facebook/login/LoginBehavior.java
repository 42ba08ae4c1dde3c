// Stand-in for com.facebook.login.LoginBehavior (Facebook SDK 4.x, not served here).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, NATIVE_ONLY, WEB_ONLY
}
