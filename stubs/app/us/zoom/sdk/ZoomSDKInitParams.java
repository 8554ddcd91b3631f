/*
 * Stand-in for the Zoom meeting SDK (not served by any registry). It keeps only the state the app
 * hands it and tells it in the log; it connects to no meeting.
 */
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String domain;
    public boolean enableLog;
}
