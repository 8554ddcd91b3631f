/*
 * Registration screen. On create it loads every course into the class spinner, then tracks the
 * chosen district and course and validates the form before sending it. The district spinner sets
 * district, and the course spinner sets sel_class to the course's ID. Both start empty, and that
 * empty value is sent if no selection has been reported. signUp posts the fields. A "success"
 * status clears the form and opens WillContactYouActivity in a cleared task, while "fail" reports
 * an already registered account.
 */
package com.telravio.eclearninglms.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.material.textfield.TextInputEditText;
import com.telravio.eclearninglms.JSONSchemas.CourseSchema;
import com.telravio.eclearninglms.JSONSchemas.StatusSchema;
import com.telravio.eclearninglms.Models.Course;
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

public class SignUpActivity extends AppCompatActivity {
    /**
     * Adapter for the course spinner. It is created only once the course list arrives.
     */
    ArrayAdapter<Course> classAdapter;
    private ProgressBar progressBar;
    Spinner spn_class, spn_district;
    /**
     * Chosen district text and selected course ID as a string. Both are sent with the sign-up
     * request and stay empty until their spinner reports a selection.
     */
    String district = "", sel_class = "";
    /**
     * Holds the same course ID as sel_class and is set together with it in getSelectedClass.
     */
    private String selectedClass;
    private Spinner classSpinner;
    /**
     * Courses from the latest fetch. The spinner adapter shares this list, so its positions match
     * spinner positions.
     */
    private ArrayList<Course> mCourses = new ArrayList<>();
    private TextInputEditText tv_f_name, tv_l_name, tv_email, tv_phone, tv_password, tv_school, tv_place;
    Button signUpBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        initProgressBar();
        init();
        // Runs last because its callback fills the class spinner asynchronously, after the views
        // are set up.
        AllCourse();
    }

    private void init() {
        tv_f_name = findViewById(R.id.tv_f_name);
        tv_l_name = findViewById(R.id.tv_l_name);
        tv_email = findViewById(R.id.tv_email);
        tv_phone = findViewById(R.id.tv_phone);
        tv_password = findViewById(R.id.tv_password);
        tv_school = findViewById(R.id.tv_school);
        tv_place = findViewById(R.id.tv_place);
        spn_class = findViewById(R.id.spn_class);
        spn_district = findViewById(R.id.spn_district);

        spn_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the selected item's toString, so the district is whatever text the spinner
                // shows for that entry.
                district = spn_district.getSelectedItem().toString();
                Log.e("district-->", district);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        signUpBtn = findViewById(R.id.signUpBtn);

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in this order: first name, last name, school, place, phone,
                // password. The first empty field gets focus and an error, and the rest are not
                // checked. Only an exactly empty string counts as missing, and the email field is
                // not checked.
                if (!tv_f_name.getText().toString().equals("")) {
                    if (!tv_l_name.getText().toString().equals("")) {
                        if (!tv_school.getText().toString().equals("")) {
                            if (!tv_place.getText().toString().equals("")) {
                                if (!tv_phone.getText().toString().equals("")) {
                                    if (!tv_password.getText().toString().equals("")) {
                                        // The request is sent only after all six checked fields
                                        // are non-empty.
                                        signUp();
                                    } else {
                                        tv_password.requestFocus();
                                        tv_password.setError("Please fill this field..");
                                    }
                                } else {
                                    tv_phone.requestFocus();
                                    tv_phone.setError("Please fill this field..");
                                }
                            } else {
                                tv_place.requestFocus();
                                tv_place.setError("Please fill this field..");
                            }
                        } else {
                            tv_school.requestFocus();
                            tv_school.setError("Please fill this field..");
                        }
                    } else {
                        tv_l_name.requestFocus();
                        tv_l_name.setError("Please fill this field..");
                    }
                } else {
                    tv_f_name.requestFocus();
                    tv_f_name.setError("Please fill this field..");
                }
            }
        });
    }

    private void signUp() {
        SharedPreferences mSharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        mSharedPreferences.getString("userToken", "loggedOut");

        progressBar.setVisibility(View.VISIBLE);

        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-portal.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        api.signUpMobile(tv_f_name.getText().toString(), tv_l_name.getText().toString(), tv_phone.getText().toString(), tv_phone.getText().toString(), tv_school.getText().toString()
                , sel_class, district, tv_place.getText().toString(), tv_password.getText().toString()).enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                // Hidden before the null check. If the body is missing, onFailure hides the bar
                // again, which has no further effect.
                progressBar.setVisibility(View.INVISIBLE);
                StatusSchema response_status = response.body();
                if (response_status == null) {
                    onFailure(call, null);
                    return;
                }
                // Only "success" and "fail" give feedback. Any other status leaves the form filled
                // without a message.
                if (response_status.getStatus().equals("success")) {
                    Toast.makeText(SignUpActivity.this, "Sign Up Successful", Toast.LENGTH_SHORT).show();
                    // The form is cleared before leaving, so returning to this screen does not
                    // show the submitted data.
                    tv_f_name.setText("");
                    tv_l_name.setText("");
                    tv_email.setText("");
                    tv_phone.setText("");
                    tv_school.setText("");
                    tv_place.setText("");
                    tv_password.setText("");
                    Intent intent = new Intent(getApplicationContext(), WillContactYouActivity.class);
                    // NEW_TASK together with CLEAR_TOP opens the confirmation screen and clears
                    // any activities above an existing copy of it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (response_status.getStatus().equals("fail")) {
                    Toast.makeText(SignUpActivity.this, "This mail ID is already registered..", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(SignUpActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
            }
        });


    }

    public void signIn(View view) {
        startActivity(new Intent(getApplicationContext(), SignInActivity.class));
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }

    private boolean isLoggedIn() {
        SharedPreferences mSharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        int userValidity = mSharedPreferences.getInt("userValidity", 0);
        return userValidity == 1;
    }

    public void handleBackButton(View view) {
        // Lets a layout button behave like the system back key.
        super.onBackPressed();
    }

    private void AllCourse() {
        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-portal.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        // Replaced with a fresh list before the request, so a repeat call never appends to the old
        // courses.
        mCourses = new ArrayList<>();
        // Requests the course list with the first five arguments set to "all" and the last one
        // empty.
        api.getFilteredCourses("all", "all", "all",
                "all", "all", "").enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                List<CourseSchema> theCoures = response.body();
                if (theCoures == null) {
                    onFailure(call, null);
                    return;
                }
                for (CourseSchema o : theCoures) {
                    // Copies each schema into a Course model. The spinner shows these models
                    // through the Course toString.
                    mCourses.add(new Course(o.getId(), o.getTitle(), o.getThumbnail(),
                            o.getPrice(), o.getInstructorName(), o.getRating(),
                            o.getNumberOfRatings(), o.getTotalEnrollment(), o.getShareableLink(),
                            o.getCourseOverviewProvider(), o.getCourseOverviewUrl()));
                }
                // The spinner is built only when at least one course arrives. Otherwise sel_class
                // stays empty and a toast explains why.
                if (mCourses.size() >= 1) {
                    initializeClassSpinner(mCourses);
                } else {
                    Toast.makeText(SignUpActivity.this, "No Course fetched", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                // The spinner stays unpopulated after a failure, and the fetch runs again only
                // when the activity is recreated.
                Toast.makeText(SignUpActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeClassSpinner(ArrayList<Course> mCourses) {
        classSpinner = findViewById(R.id.spn_class);
        // ArrayAdapter renders each Course with its toString, in both the closed spinner and the
        // dropdown.
        classAdapter = new ArrayAdapter<Course>(this,
                android.R.layout.simple_spinner_item, mCourses);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mCourses, the same list the adapter displays, so it maps
                // straight to the chosen course.
                getSelectedClass(mCourses.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public void getSelectedClass(Course selectedClass) {
        // For example, a course ID of 12 is stored as "12" in both selectedClass and sel_class,
        // and sel_class is what signUp sends.
        this.selectedClass = Integer.toString(selectedClass.getId());
        sel_class = selectedClass.getId() + "";
        Log.e("sel_course--->", "@" + selectedClass.getId());
    }
}
