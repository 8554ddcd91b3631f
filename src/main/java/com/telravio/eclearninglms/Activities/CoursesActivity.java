/*
 * Shows the courses the launching intent carries as a serialized list under the "Course" key, one
 * row per course in the stock single-line list layout. Each row's text comes from
 * Course.toString(), which returns the title.
 */
package com.telravio.eclearninglms.Activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.eclearninglms.Models.Course;
import com.telravio.eclearninglms.R;

import java.util.ArrayList;

/**
 * Lists the titles of the courses handed in as the "Course" extra.
 */
public class CoursesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        ArrayList<Course> courses = (ArrayList<Course>) getIntent().getSerializableExtra("Course");
        ListView courseList = findViewById(R.id.courseList);
        courseList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, courses));
    }
}
