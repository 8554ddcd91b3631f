/*
 * Stand-in for the Zoom meeting SDK (not served by any registry). It keeps only the state the app
 * hands it and tells it in the log; it connects to no meeting.
 */
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
