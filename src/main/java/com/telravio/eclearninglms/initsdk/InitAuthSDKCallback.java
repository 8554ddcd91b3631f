package com.telravio.eclearninglms.initsdk;

import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * What InitAuthSDKHelper reports to: onZoomSDKInitializeResult(errorCode, internalErrorCode) and
 * onZoomAuthIdentityExpired().
 */
public interface InitAuthSDKCallback extends ZoomSDKInitializeListener {
}
