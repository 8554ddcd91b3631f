/*
 * Stand-in for the Zoom meeting SDK (not served by any registry). It keeps only the state the app
 * hands it and tells it in the log; it connects to no meeting.
 */
package us.zoom.sdk;

public class JoinMeetingOptions {
    public boolean no_driving_mode;
    public boolean no_invite;
    public boolean no_titlebar;
    public boolean no_share;
    public int meeting_views_options;
    public boolean no_meeting_error_message;
    public String participant_id;
}
