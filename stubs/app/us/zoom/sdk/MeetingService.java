/*
 * Stand-in for the Zoom meeting SDK (not served by any registry). It keeps only the state the app
 * hands it and tells it in the log; it connects to no meeting.
 */
package us.zoom.sdk;

import android.content.Context;
import android.util.Log;

public class MeetingService {
    /** Returns 0, the SDK's success code, after logging the meeting that would be joined. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        Log.i("ZoomSDK", "join meeting " + params.meetingNo + " password " + params.password
                + " as " + params.displayName);
        // Fixed here; the real SDK can return error codes.
        return 0;
    }
}
