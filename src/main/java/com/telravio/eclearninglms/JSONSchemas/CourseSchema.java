/*
 * Mirrors one course object of the backend's JSON as returned by getMyCourses. Gson fills the
 * fields by matching their snake_case names to the JSON keys, and the getters expose them under
 * camelCase names. MainActivity uses the id. Keys absent from the JSON leave their fields at 0 or
 * null.
 */
package com.telravio.eclearninglms.JSONSchemas;

public class CourseSchema {
    private int id;
    private String title;
    private String thumbnail;
    private String price;
    private String instructor_name;
    private int rating;
    private int number_of_ratings;
    private int total_enrollment;
    private String shareable_link;
    private String course_overview_provider;
    private String course_overview_url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPrice() {
        return price;
    }

    public String getInstructorName() {
        return instructor_name;
    }

    public int getRating() {
        return rating;
    }

    public int getNumberOfRatings() {
        return number_of_ratings;
    }

    public int getTotalEnrollment() {
        return total_enrollment;
    }

    public String getShareableLink() {
        return shareable_link;
    }

    public String getCourseOverviewProvider() {
        return course_overview_provider;
    }

    public String getCourseOverviewUrl() {
        return course_overview_url;
    }
}
