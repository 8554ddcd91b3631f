/*
 * Holds a section's id and title as Gson reads them; LessonActivity lists the titles.
 */
package com.telravio.eclearninglms.JSONSchemas;

public class SectionSchema {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
