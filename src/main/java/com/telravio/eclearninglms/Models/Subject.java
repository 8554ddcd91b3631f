package com.telravio.eclearninglms.Models;

/**
 * A subject of a course, or a chapter of a subject: both lists use this model.
 */
public class Subject {
    private int id;
    private String title;
    private String thumbnail;
    private int completedLessonNumber;
    private int videoCount;

    /**
     * The argument order puts completedLessonNumber before videoCount, so callers passing
     * SubjectSchema values must follow that order.
     */
    public Subject(int id, String title, String thumbnail, int completedLessonNumber, int videoCount) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.completedLessonNumber = completedLessonNumber;
        this.videoCount = videoCount;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
