/*
 * Serves as the entry screen and the home menu. onCreate first checks "userValidity" in the user
 * preference file. Any value other than 1 sends the user to SignInActivity and closes this screen
 * before a layout is set. Otherwise it shows the home layout and asks the backend for the user's
 * courses with the stored token. It saves the first course's id as "mycourseID" in a separate
 * preference file. The open* methods take the clicked View and start the subjects, live class and
 * message screens.
 */
package com.telravio.eclearninglms.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.eclearninglms.JSONSchemas.CourseSchema;
import com.telravio.eclearninglms.Network.Api;
import com.telravio.eclearninglms.R;
import com.telravio.eclearninglms.Utils.Helpers;
import com.telravio.eclearninglms.chatRoom.MessageListActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Launcher and home screen. A signed-out user is sent to SignInActivity; a signed-in one gets the
 * first of their courses stored as "mycourseID" and buttons for the subjects, live classes and messages.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences mSharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // The default of 0 means a first launch, with nothing stored, counts as signed out.
        if (mSharedPreferences.getInt("userValidity", 0) != 1) {
            startActivity(new Intent(getApplicationContext(), SignInActivity.class));
            finish();
            // Returning here skips setContentView and the course request, since this activity is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_main);
        getMyCourse(mSharedPreferences.getString("userToken", "loggedOut"));
    }

    private void getMyCourse(String token) {
        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-portal.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        api.getMyCourses(token).enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                List<CourseSchema> myCourses = response.body();
                // Only the first course is kept. With a null or empty list, any earlier
                // "mycourseID" stays as it was.
                if (myCourses != null && !myCourses.isEmpty()) {
                    // apply() writes to disk in the background, but the value is visible to later
                    // reads of the preferences at once.
                    getSharedPreferences(Helpers.SHARED_mycourse, MODE_PRIVATE).edit()
                            .putInt("mycourseID", myCourses.get(0).getId()).apply();
                }
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                // A failed request leaves "mycourseID" untouched; the home screen stays usable.
                Toast.makeText(MainActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openSubjects(View view) {
        startActivity(new Intent(getApplicationContext(), QuizSubListActivity.class));
    }

    public void openLiveClasses(View view) {
        startActivity(new Intent(getApplicationContext(), LiveclassActivity.class));
    }

    public void openMessages(View view) {
        startActivity(new Intent(getApplicationContext(), MessageListActivity.class));
    }
}
