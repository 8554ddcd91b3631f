/*
 * Carries one live class in the form the screens use. All nine values are set through the
 * constructor, and since there are no setters they are not changed afterwards. The times and
 * status remain the backend's strings; nothing here parses them.
 */
package com.telravio.eclearninglms.Models;

/**
 * A live class of one of the user's courses, joined through Zoom with its meeting id and password.
 */
public class Liveclass {
    private int id;
    private int course_id;
    private String zoom_id;
    private String password;
    private String title;
    private String subject;
    private String fromTime;
    private String toTime;
    private String status;

    /**
     * Argument order must match the fields: two ints, then the Zoom id and password before title
     * and subject. Swapped strings still compile.
     */
    public Liveclass(int id, int course_id, String zoom_id, String password, String title, String subject,
                     String fromTime, String toTime, String status) {
        this.id = id;
        this.course_id = course_id;
        this.zoom_id = zoom_id;
        this.password = password;
        this.title = title;
        this.subject = subject;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.status = status;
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
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getStatus() {
        return status;
    }
}
