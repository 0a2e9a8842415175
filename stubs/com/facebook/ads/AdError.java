/*
 * Stand-in for com.facebook.ads.AdError (Facebook Audience Network, not served here): the error
 * a load reports.
 */
package com.facebook.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
