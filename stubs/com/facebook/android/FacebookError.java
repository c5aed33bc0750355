/*
 * Stand-in for Facebook's Android SDK (not served by a reachable registry; see README): an error
 * that Facebook's sign-in answered, carrying its message.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
