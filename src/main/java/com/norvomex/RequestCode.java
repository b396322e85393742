/*
 * Holds a shared integer request code, 100, for sign-in results.
 */
package com.norvomex;

public abstract class RequestCode {
    public static final int RC_SIGN_IN = 100;
}
