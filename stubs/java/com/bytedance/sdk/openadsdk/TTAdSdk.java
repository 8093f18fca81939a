/*
 * Plain stand-in for the Pangle ad SDK's entry (not served, not rebuilt).
 */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
