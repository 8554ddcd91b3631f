/*
 * Fetches the sections of one chapter of a course from the backend and lists their titles.
 * onCreate reads the session token from the user preference file, which is "loggedOut" when none
 * is stored. It also reads the course and chapter ids from the intent, which default to 0, and
 * then calls getLessons. The request runs asynchronously. Its callback either fills lessonList or,
 * when no titles came back, shows a toast and closes the screen.
 */
package com.telravio.eclearninglms.Activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.eclearninglms.JSONSchemas.SectionSchema;
import com.telravio.eclearninglms.Network.Api;
import com.telravio.eclearninglms.R;
import com.telravio.eclearninglms.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the lessons of the chapter given as "chapterID" in the course "courseID", and closes itself
 * when there are none.
 */
public class LessonActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before the request is queued, so the callback finds it set.
     */
    ListView lessonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        lessonList = findViewById(R.id.lessonList);
        String token = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("userToken", "loggedOut");
        getLessons(token, getIntent().getIntExtra("courseID", 0), getIntent().getIntExtra("chapterID", 0));
    }

    /**
     * Builds a new Retrofit client on every call. The call is enqueued rather than executed, so on
     * Android its callback runs on the main thread and may touch views directly.
     */
    private void getLessons(String token, int courseID, int chapterID) {
        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-backend.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        api.getAllSections_lesson(token, courseID, chapterID).enqueue(new Callback<List<SectionSchema>>() {
            @Override
            public void onResponse(Call<List<SectionSchema>> call, Response<List<SectionSchema>> response) {
                ArrayList<String> titles = new ArrayList<>();
                // A null body, as with an error status, leaves titles empty. So does an empty
                // list. Both then close the screen, the same as a chapter with no lessons.
                if (response.body() != null) {
                    for (SectionSchema lesson : response.body()) {
                        titles.add(lesson.getTitle());
                    }
                }
                if (titles.isEmpty()) {
                    Toast.makeText(LessonActivity.this, "No Lessons..", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    lessonList.setAdapter(new ArrayAdapter<>(LessonActivity.this, android.R.layout.simple_list_item_1, titles));
                }
            }

            @Override
            public void onFailure(Call<List<SectionSchema>> call, Throwable t) {
                // On a network or parsing failure the screen stays open with no adapter, so the
                // list shows nothing.
                Toast.makeText(LessonActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
