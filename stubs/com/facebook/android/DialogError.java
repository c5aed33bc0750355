/*
 * Stand-in for Facebook's Android SDK (not served by a reachable registry; see README): an error
 * from the sign-in dialog, carrying its message.
 */
package com.facebook.android;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
