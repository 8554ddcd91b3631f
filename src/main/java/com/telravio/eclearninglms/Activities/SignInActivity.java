/*
 * Login screen. On create it fetches the system name and logo for the header, then waits for the
 * user's actions. logIn posts the typed credentials. A validity of 0 means the login was rejected.
 * Otherwise the user record is saved to the shared preferences, and status "0" leads to OTP entry
 * while "1" opens the main screen. forgot_password asks for a phone number in a dialog, and
 * forgot_pw_get_otp sends it with the device's Android ID, saves the returned user and opens OTP
 * entry.
 */
package com.telravio.eclearninglms.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.telravio.eclearninglms.JSONSchemas.SystemSettings;
import com.telravio.eclearninglms.JSONSchemas.UserSchema;
import com.telravio.eclearninglms.Models.User;
import com.telravio.eclearninglms.Network.Api;
import com.telravio.eclearninglms.R;
import com.telravio.eclearninglms.Utils.Helpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignInActivity extends AppCompatActivity {
    private static final String TAG = "SignInActivity";
    private User mUser;
    EditText emailAddressForLogin, passwordForLogin;
    private ProgressBar progressBar;
    int stID = 0;
    ImageView applicationLogo;
    TextView loginTitle;
    /**
     * Phone number typed in the forgot-password dialog. It is kept in a field so that
     * forgot_pw_get_otp can read it, and it stays empty until the dialog is submitted.
     */
    String ph_pw = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.signin);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // init and initProgressBar must run before getSystemSettings, because its callback writes
        // to applicationLogo and loginTitle and toggles progressBar.
        init();
        initProgressBar();
        getSystemSettings();
    }

    private void init() {
        this.emailAddressForLogin = this.findViewById(R.id.emailAddressForLogin);
        this.passwordForLogin = findViewById(R.id.passwordForLogin);
        this.applicationLogo = findViewById(R.id.applicationLogo);
        this.loginTitle = findViewById(R.id.loginTitle);
    }

    private void initProgressBar() {
        this.progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        this.progressBar.setIndeterminateDrawable(circle);
    }

    private void getSystemSettings() {
        this.progressBar.setVisibility(View.VISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-portal.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        api.getSystemSettings().enqueue(new Callback<SystemSettings>() {
            @Override
            public void onResponse(Call<SystemSettings> call, Response<SystemSettings> response) {
                SystemSettings apiResponse = response.body();
                // A null body is routed to onFailure with a null Throwable. The header then keeps
                // its layout defaults, and a toast reports the failure.
                if (apiResponse == null) {
                    onFailure(call, null);
                    return;
                }

                // Glide loads the favicon URL as a bitmap into the logo view. Because it is given
                // the application context, the load follows the app's lifecycle rather than this
                // activity's.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(apiResponse.getFavicon())
                        .into(applicationLogo);
                // For example, a system name of "Academy" gives the title "Academy Login".
                loginTitle.setText(apiResponse.getSystemName() + " Login");

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SystemSettings> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SignInActivity.this, "Failed to fetch system data", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void signUp(View view) {
        startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
    }

    public void forgot_password(View view) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Enter Your Phone number");

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the container once setView
        // attaches the layout.
        final View alertLayout = inflater.inflate(R.layout.alert_forgot_pw, null);

        alert.setView(alertLayout);
        alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The field is read when Submit is clicked, not when the dialog is built, so it
                // holds what the user typed.
                EditText et = alertLayout.findViewById(R.id.et_phone_fp);
                ph_pw = et.getText().toString();
                // Only an exactly empty string is rejected. Any other text, including spaces, is
                // sent to the server.
                if (!ph_pw.equals("")) {
                    forgot_pw_get_otp();
                } else {
                    Toast.makeText(SignInActivity.this, "Enter a valid number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    public void forgot_pw_get_otp() {
        progressBar.setVisibility(View.VISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-portal.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);

        // ANDROID_ID is a per-device identifier from the system settings, and it is sent along
        // with the phone number.
        String device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("device_id-->", device_id);

        api.getForgotPassword(ph_pw, device_id).enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, Response<UserSchema> response) {
                UserSchema resp = response.body();
                // Unlike in logIn, a null body here skips both branches without a toast. Only the
                // progress bar is hidden.
                if (resp != null) {
                    // A validity of 0 means the server matched no account to the number, so
                    // nothing is saved.
                    if (resp.getValidity() == 0) {
                        Toast.makeText(getApplicationContext(), "Check the Phone number..", Toast.LENGTH_SHORT).show();
                    } else {
                        // The user is saved before OTPActivity starts, so that screen can read the
                        // token and ID from the preferences.
                        saveUserDataOnSharedPreference(resp);
                        Intent intent = new Intent(getApplicationContext(), OTPActivity.class);
                        // The "fgt" extra marks this launch of OTPActivity. The login path passes
                        // "pn" instead.
                        intent.putExtra("fgt", "fgt");
                        startActivity(intent);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An Error Occured", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void logIn(View view) {
        progressBar.setVisibility(View.VISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-portal.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        api.getUserDetails(emailAddressForLogin.getText(), passwordForLogin.getText()).enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, Response<UserSchema> response) {
                UserSchema apiResponse = response.body();
                if (apiResponse == null) {
                    onFailure(call, null);
                    return;
                }
                // Validity 0 means the credentials were rejected. Nothing is saved and the user
                // stays on this screen.
                if (apiResponse.getValidity() == 0) {
                    Toast.makeText(SignInActivity.this, "Wrong Login Credentials", Toast.LENGTH_SHORT).show();
                } else {
                    // The user is saved before branching on status, so both the OTP screen and the
                    // main screen find the token in the preferences. A status other than "0" or
                    // "1" still saves the user but leaves this screen open.
                    saveUserDataOnSharedPreference(apiResponse);
                    if (apiResponse.getStatus().equals("0")) {
                        Intent intent = new Intent(getApplicationContext(), OTPActivity.class);
                        // The text from the login field is passed to OTPActivity under the key
                        // "pn".
                        intent.putExtra("pn", emailAddressForLogin.getText().toString());
                        startActivity(intent);
                    }else if(apiResponse.getStatus().equals("1")) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // With CLEAR_TOP, if MainActivity already exists in the task, the
                        // activities above it are removed instead of a second copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("sign", "sign");
                        startActivity(intent);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {
                Toast.makeText(SignInActivity.this, "An Error Occured", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * All user fields are written through one editor. apply() updates the in-memory preferences at
     * once and writes to disk in the background, so later reads in this process see the new
     * values.
     */
    private void saveUserDataOnSharedPreference(UserSchema user) {
        Context mContext = getApplicationContext();
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("userToken", user.getToken());
        mEditor.putInt("userId", user.getUserId());
        mEditor.putInt("userValidity", user.getValidity());
        mEditor.putString("userFirstName", user.getFirstName());
        mEditor.putString("userLastName", user.getLastName());
        mEditor.putString("userRole", user.getRole());
        mEditor.putString("status", user.getStatus());
        mEditor.putString("device_id", user.getDevice_id());
        mEditor.apply();
    }

    //For logout the user and return back to MainActivity
    private void clearAllTheSharedPreferencesValues() {
        Context mContext = getApplicationContext();
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        mSharedPreferences.edit().remove("userId").commit();
        mSharedPreferences.edit().remove("userValidity").commit();
        mSharedPreferences.edit().remove("userFirstName").commit();
        mSharedPreferences.edit().remove("userLastName").commit();
        mSharedPreferences.edit().remove("userRole").commit();
        mSharedPreferences.edit().remove("userToken").commit();
        mSharedPreferences.edit().remove("status").commit();
        mSharedPreferences.edit().remove("device_id").commit();
        SharedPreferences mMyCourse = mContext.getSharedPreferences(Helpers.SHARED_mycourse, MODE_PRIVATE);
        mMyCourse.edit().remove("mycourseID").commit();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }
}
