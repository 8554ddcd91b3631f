/*
 * Provides one shared instance, created on first use under the class lock. Its initSDK starts Zoom
 * SDK initialization for the zoom.us domain with logging on. The SDK reports the outcome through
 * the callback passed in, not through a return value.
 */
package com.telravio.eclearninglms.initsdk;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;

/**
 * Initializes the Zoom SDK and reports the result to the given callback.
 */
public class InitAuthSDKHelper {
    private static InitAuthSDKHelper mInitAuthSDKHelper;

    public static synchronized InitAuthSDKHelper getInstance() {
        if (mInitAuthSDKHelper == null) {
            mInitAuthSDKHelper = new InitAuthSDKHelper();
        }
        return mInitAuthSDKHelper;
    }

    public void initSDK(Context context, InitAuthSDKCallback callback) {
        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.domain = "zoom.us";
        initParams.enableLog = true;
        ZoomSDK.getInstance().initialize(context, callback, initParams);
    }
}
