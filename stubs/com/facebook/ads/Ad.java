/*
 * Stand-in for com.facebook.ads.Ad (Facebook Audience Network, not served here): the type the
 * ad callbacks receive.
 */
package com.facebook.ads;

public interface Ad {
}
