// Stand-in for com.facebook.FacebookException (Facebook SDK 4.x, not served here).
package com.facebook;

public class FacebookException extends RuntimeException {
}
