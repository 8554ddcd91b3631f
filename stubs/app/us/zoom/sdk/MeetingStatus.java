/*
 * Stand-in for the Zoom meeting SDK (not served by any registry). It keeps only the state the app
 * hands it and tells it in the log; it connects to no meeting.
 */
package us.zoom.sdk;

public enum MeetingStatus {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING,
    MEETING_STATUS_FAILED
}
