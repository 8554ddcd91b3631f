/*
 * Lists the user's live classes from a single authenticated request. onCreate reads the saved
 * token and passes it to getLiveClasses. That method fills mLiveclass from a 200 response and
 * shows it in the list. If the response was not 200 or held no classes, it shows a toast and
 * closes the activity.
 */
package com.telravio.eclearninglms.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.eclearninglms.Adapters.LiveclassAdapter;
import com.telravio.eclearninglms.JSONSchemas.LiveclassSchema;
import com.telravio.eclearninglms.Models.Liveclass;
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

public class LiveclassActivity extends AppCompatActivity {

    /**
     * Stays null until a 200 response arrives, which getLiveClasses uses to tell that case apart.
     */
    ArrayList<Liveclass> mLiveclass;
    ProgressBar progressBar;

    RecyclerView recyclerViewForLiveclasses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liveclass);

        progressBar = findViewById(R.id.progressBar);
        recyclerViewForLiveclasses = findViewById(R.id.recyclerViewForLiveclasses);

        // Blocks screenshots and screen recording while the class list is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Falls back to "loggedOut" when no token has been saved.
        String token = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("userToken", "loggedOut");


        getLiveClasses(token);

    }


    /**
     * Builds the Retrofit client for each call and runs the request asynchronously; the outcome is
     * handled entirely in the callbacks below.
     */
    private void getLiveClasses(String token) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://lms-backend.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //create instace for the api interface
        Api api = retrofit.create(Api.class);

        Call<List<LiveclassSchema>> call = api.zoom(token);

        call.enqueue(new Callback<List<LiveclassSchema>>() {
            @Override
            public void onResponse(Call<List<LiveclassSchema>> call, Response<List<LiveclassSchema>> response) {

                if (response.code() == 200) {

                    // Each successful response builds a new list, so earlier results are never
                    // mixed in.
                    mLiveclass = new ArrayList<>();
                    for (LiveclassSchema data : response.body()) {

                        mLiveclass.add(new Liveclass(data.getId(), data.getCourse_id(), data.getZoom_id(),data.getPassword(), data.getTitle(), data.getSubject(), data.getFromTime(), data.getToTime(), data.getStatus()));

                        // Writes each class's meeting id, title, subject, time range and status to
                        // the log at error level.
                        Log.e("----------------","---------------------");
                        Log.e("getZoom_id-->","@"+data.getZoom_id());
                        Log.e("getTitle-->","@"+data.getTitle());
                        Log.e("getSubject-->","@"+data.getSubject());
                        Log.e("getFromTime-->","@"+data.getFromTime());
                        Log.e("getToTime-->","@"+data.getToTime());
                        Log.e("getStatus-->","@"+data.getStatus());
                        Log.e("----------------","---------------------");
                    }


                }


                // Covers two cases: mLiveclass is null when the code was not 200, and empty when
                // no classes came back. Both end with the toast and finish.
                if (mLiveclass != null && mLiveclass.size() >= 1) {

                    LiveclassAdapter liveclassAdapter = new LiveclassAdapter(getApplicationContext(), mLiveclass);
                    recyclerViewForLiveclasses.setAdapter(liveclassAdapter);
                    recyclerViewForLiveclasses.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                } else {
                    Toast.makeText(LiveclassActivity.this, "No live classes now..", Toast.LENGTH_SHORT).show();
                    finish();
                }

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<List<LiveclassSchema>> call, Throwable t) {
                // A failed call only shows a toast; the spinner stays visible and the activity
                // remains open.
                Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Goes through this activity's own onBackPressed, so the usual back handling applies.
     */
    public void handleBackButton(View view) {

        onBackPressed();
    }
}
