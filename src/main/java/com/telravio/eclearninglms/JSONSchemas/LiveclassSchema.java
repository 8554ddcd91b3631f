/*
 * Holds one live class as Gson reads it, with field names that match the JSON keys.
 * Models.Liveclass carries the same nine values for the screens. The times and the status stay as
 * the strings the backend sent, with no parsing.
 */
package com.telravio.eclearninglms.JSONSchemas;

public class LiveclassSchema {
    private int id;
    private int course_id;
    private String zoom_id;
    private String password;
    private String title;
    private String subject;
    private String from_time;
    private String to_time;
    private String status;

    public int getId() {
        return id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getZoom_id() {
        return zoom_id;
    }

    public String getPassword() {
        return password;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getFromTime() {
        return from_time;
    }

    public String getToTime() {
        return to_time;
    }

    public String getStatus() {
        return status;
    }
}
