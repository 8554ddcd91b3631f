/*
 * Shows the chapters of one subject as a scrolling list, with the subject's name and thumbnail in
 * the header. onCreate reads the course id from shared preferences and the subject details from
 * the launching intent, then calls getAllChapters. That method requests the chapters in the
 * background and hands the results to initChapterRecyclerView. The activity closes itself with a
 * toast when the server answers with a non-200 code or returns no chapters.
 */
package com.telravio.eclearninglms.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.telravio.eclearninglms.Adapters.ChapterAdapter_Lesson;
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

public class LessonChapterListActivity extends AppCompatActivity {
    /**
     * Holds the chapters from the latest response and is passed directly to the adapter;
     * getAllChapters replaces it before each request.
     */
    private ArrayList<Subject> mSections = new ArrayList<>();
    private RecyclerView recyclerViewForCategories = null;
    private ProgressBar progressBar;

    Intent intent;
    int subjectID;

    /**
     * Read from the course preferences and 0 when never stored; it is sent with subjectID to pick
     * the chapter list.
     */
    int mycourseID;

    String subjectName = "";
    String subjectThumbnail = "";

    TextView tv_subject;
    ImageView iv;
    TextView tv_chapter_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lesson_chapter_list);
        // Blocks screenshots and screen recording of this screen; the next two calls let the
        // layout extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        recyclerViewForCategories = findViewById(R.id.recyclerViewForCategories);
        tv_chapter_count = findViewById(R.id.tv_chapter_count);

        initProgressBar();
        // The spinner stays hidden until getAllChapters shows it for the request.
        progressBar.setVisibility(View.INVISIBLE);

        SharedPreferences sharedPreferences = getApplicationContext().
                getSharedPreferences(Helpers.SHARED_mycourse,
                        MODE_PRIVATE);

        mycourseID = sharedPreferences.getInt("mycourseID",
                0);

        intent = getIntent();

        // Without the subjectID extra, subjectID stays 0 and the header text and image are never
        // set, but the request still runs.
        if (intent.hasExtra("subjectID")) {
            subjectID = intent.getIntExtra("subjectID", 0);
            subjectName = intent.getStringExtra("subjectName");

            tv_subject = findViewById(R.id.categoriesLabel);
            tv_subject.setText(subjectName);

            //image

            iv = findViewById(R.id.iv);

            subjectThumbnail = intent.getStringExtra("subjectThumbnail");

            // Only exceptions thrown while starting the Glide load land here; they are logged and
            // do not stop the chapter request.
            try {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .optionalCenterCrop()
                        .load(subjectThumbnail)
                        .into(iv);
            } catch (Exception ex) {
                Log.e("Exception-->", ex.toString());
            }

        }


        getAllChapters();

    }


    /**
     * Fetches the chapters for mycourseID and subjectID with the saved user token, then fills
     * mSections and builds the list, or closes the screen on an error or an empty result.
     */
    private void getAllChapters() {
        progressBar.setVisibility(View.VISIBLE);

        // A fresh list keeps a repeated call from adding chapters on top of earlier ones.
        mSections = new ArrayList<>();

        SharedPreferences sharedPreferences = getApplicationContext().
                getSharedPreferences(Helpers.SHARED_PREF,
                        MODE_PRIVATE);

        // "loggedOut" is sent as the token when none has been saved.
        String token = sharedPreferences.
                getString("userToken",
                        "loggedOut");


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://lms-backend.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //create instace for the api interface
        Api api = retrofit.create(Api.class);

        Call<List<SubjectSchema>> call = api.getAllChapterBySubject(token, mycourseID, subjectID);

        // Runs off the main thread; Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views directly.
        call.enqueue(new Callback<List<SubjectSchema>>() {
            @Override
            public void onResponse(Call<List<SubjectSchema>> call, Response<List<SubjectSchema>> response) {

                if (response.code() == 200) {
                    List<SubjectSchema> allData = response.body();

                    if (allData != null) {
                        for (SubjectSchema data : allData) {
                            // The fourth constructor argument is always 0 here, and the fifth
                            // carries each chapter's video count.
                            mSections.add(new Subject(data.getId(), data.getTitle(), data.getThumbnail(), 0, data.getVideoCount()));
                        }

                        // An empty 200 response shows "No Chapters.." and closes the activity
                        // instead of showing an empty list.
                        if (mSections.size() >= 1) {
                            initChapterRecyclerView();
                        } else {
                            Toast.makeText(LessonChapterListActivity.this, "No Chapters..", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                } else {
                    Toast.makeText(LessonChapterListActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
                    finish();
                }
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<List<SubjectSchema>> call, Throwable t) {
                // A network failure only hides the spinner; the activity stays open with no list
                // and no message.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Attaches the chapters to the list with a vertical layout and sets the count label, for
     * example "1 chapter" for one item and "3 chapters" for three.
     */
    private void initChapterRecyclerView() {
        ChapterAdapter_Lesson chapterListAdapter = new ChapterAdapter_Lesson(getApplicationContext(), mSections);
        chapterListAdapter.setHasStableIds(true);

        // Checks the adapter's own count again, so an empty list still ends with the toast and
        // finish.
        if (chapterListAdapter.getItemCount() == 0) {
            Toast.makeText(LessonChapterListActivity.this, "No Chapters..", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            recyclerViewForCategories.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerViewForCategories.setAdapter(chapterListAdapter);

            if (chapterListAdapter.getItemCount() == 1) {
                tv_chapter_count.setText((chapterListAdapter.getItemCount()) + " chapter");
            } else {
                tv_chapter_count.setText((chapterListAdapter.getItemCount()) + " chapters");
            }
        }

    }


    /**
     * Swaps the progress bar's default indeterminate animation for a SpinKit MultiplePulse
     * drawable.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
