/*
 * Stand-in for the Zoom meeting SDK (not served by any registry). It keeps only the state the app
 * hands it and tells it in the log; it connects to no meeting.
 */
package us.zoom.sdk;

import android.content.Context;
import android.util.Log;

public class ZoomSDK {
    private static final String TAG = "ZoomSDK";
    private static ZoomSDK instance;
    private boolean initialized;
    private final MeetingService meetingService = new MeetingService();

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        initialized = true;
        Log.i(TAG, "initialized for domain " + params.domain);
        // Always succeeds at once; the Zoom SDK can report failure.
        listener.onZoomSDKInitializeResult(0, 0);
    }

    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }
}
