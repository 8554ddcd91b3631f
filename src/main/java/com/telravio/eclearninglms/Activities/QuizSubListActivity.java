/*
 * Shows the subjects of the course whose ID was saved in the course preferences. onCreate reads
 * that ID, and getAllSubjects fetches the subjects for the stored user token and fills mSections.
 * initSubjectRecyclerView then binds the list to the RecyclerView. The progress bar is visible
 * only while the request runs. A null body or a network failure hides the bar and shows a retry
 * toast.
 */
package com.telravio.eclearninglms.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Circle;
import com.telravio.eclearninglms.Adapters.SubjectAdapter1;
import com.telravio.eclearninglms.JSONSchemas.SubjectSchema;
import com.telravio.eclearninglms.Models.Subject;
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

public class QuizSubListActivity extends AppCompatActivity {
    /**
     * Course ID read from the course preferences in onCreate. It is 0 when none was saved, and it
     * is sent as is with the subjects request.
     */
    int mycourseID;
    private ProgressBar progressBar;
    /**
     * Holds the subjects built from the latest response. getAllSubjects replaces it with a fresh
     * list before each fetch, so repeated fetches never stack duplicates.
     */
    private ArrayList<Subject> mSections = new ArrayList<>();
    private RecyclerView recyclerViewForCategories = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_sub_list);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        recyclerViewForCategories = findViewById(R.id.recyclerViewForCategories);
        // Must run before the visibility call below, because progressBar stays null until
        // initProgressBar looks it up.
        initProgressBar();
        progressBar.setVisibility(View.INVISIBLE);
        SharedPreferences mMyCourse = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, MODE_PRIVATE);
        mycourseID = mMyCourse.getInt("mycourseID",0);
        getAllSubjects();
    }

    private void getAllSubjects() {
        progressBar.setVisibility(View.VISIBLE);
        mSections = new ArrayList<>();
        SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // If no token was saved, this falls back to the text "loggedOut", and that text is sent as
        // the token.
        String userToken = mSharedPreferences.getString("userToken", "loggedOut");

        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-portal.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the callbacks
        // below can touch views directly.
        api.getAllSubjects(userToken, mycourseID).enqueue(new Callback<List<SubjectSchema>>() {
            @Override
            public void onResponse(Call<List<SubjectSchema>> call, Response<List<SubjectSchema>> response) {
                List<SubjectSchema> subjects = response.body();
                // A missing body, such as from a non-2xx response, is routed to onFailure with a
                // null Throwable, so it gets the same toast as a network error.
                if (subjects == null) {
                    onFailure(call, null);
                    return;
                }
                for (SubjectSchema o : subjects) {
                    mSections.add(new Subject(o.getId(), o.getTitle(), o.getThumbnail(),
                            o.getCompletedLessonNumber(), o.getVideoCount()));
                }
                // The adapter is created only after the loop, so it receives the complete list.
                initSubjectRecyclerView();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<SubjectSchema>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(QuizSubListActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initSubjectRecyclerView() {
        SubjectAdapter1 subjectAdapter = new SubjectAdapter1(getApplicationContext(), mSections);
        // An empty subject list shows a toast and closes this screen.
        if (subjectAdapter.getItemCount() == 0) {
            Toast.makeText(this, "No subjects..", Toast.LENGTH_SHORT).show();
            finish();
        }
        recyclerViewForCategories.setAdapter(subjectAdapter);
        recyclerViewForCategories.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        // Replaces the bar's default indeterminate animation with the SpinKit Circle drawable.
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }
}
