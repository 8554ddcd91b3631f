/*
 * Holds one subject as Gson reads it, matching snake_case JSON keys such as video_count; missing
 * numeric keys read as 0. Its values line up with the Models.Subject constructor.
 */
package com.telravio.eclearninglms.JSONSchemas;

public class SubjectSchema {
    private int id;
    private String title;
    private String thumbnail;
    private int video_count;
    private int completed_lesson_number;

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
        return video_count;
    }

    public int getCompletedLessonNumber() {
        return completed_lesson_number;
    }
}
