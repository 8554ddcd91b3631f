package com.telravio.eclearninglms.Models;

import java.io.Serializable;

/**
 * A course as the screens hand it on; Serializable so a list of them can travel as an intent extra.
 * Its toString() is the title, which the class spinner and the course list show.
 */
public class Course implements Serializable {
    /**
     * Every field has to stay Serializable, because the class travels inside an intent extra.
     */
    private int id;
    private String title;
    private String thumbnail;
    private String price;
    private String instructorName;
    private int rating;
    private int numberOfRatings;
    private int totalEnrollment;
    private String shareableLink;
    private String courseOverviewProvider;
    private String courseOverviewUrl;

    /**
     * It takes the values of a CourseSchema in the same order. Only id and title can be read back
     * afterwards.
     */
    public Course(int id, String title, String thumbnail, String price, String instructorName, int rating,
                  int numberOfRatings, int totalEnrollment, String shareableLink,
                  String courseOverviewProvider, String courseOverviewUrl) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.price = price;
        this.instructorName = instructorName;
        this.rating = rating;
        this.numberOfRatings = numberOfRatings;
        this.totalEnrollment = totalEnrollment;
        this.shareableLink = shareableLink;
        this.courseOverviewProvider = courseOverviewProvider;
        this.courseOverviewUrl = courseOverviewUrl;
    }

    public int getId() {
        return id;
    }

    /**
     * Every list of courses shows this value, so changing it changes what the user sees.
     */
    @Override
    public String toString() {
        return title;
    }
}
