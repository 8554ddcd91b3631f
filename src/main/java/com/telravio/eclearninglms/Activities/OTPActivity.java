/*
 * Handles the one-time-password step that follows a login or a password reset. onCreate picks the
 * mode once from the intent. An "fgt" extra means a reset, which shows the new-password field.
 * Otherwise the "pn" extra is shown as where the OTP was sent. verifyOtp sends the OTP and the
 * stored user id, together with the new password or this device's Android ID. On a validity of 1
 * it moves on in a fresh task: to SignInActivity after a reset, or to MainActivity after a login.
 */
package com.telravio.eclearninglms.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.eclearninglms.JSONSchemas.UserSchema;
import com.telravio.eclearninglms.Network.Api;
import com.telravio.eclearninglms.R;
import com.telravio.eclearninglms.Utils.Helpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Checks the OTP of the user that SignInActivity stored: after a login ("pn") it verifies the user
 * and opens MainActivity; in a password reset ("fgt") it sets the new password and returns to
 * SignInActivity.
 */
public class OTPActivity extends AppCompatActivity {
    EditText et_otp, et_new_password;
    /**
     * Set in onCreate; verifyOtp and its callback both read it to choose the request and the next
     * screen.
     */
    boolean forgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        et_otp = findViewById(R.id.et_otp);
        et_new_password = findViewById(R.id.et_new_password);
        TextView otpInfo = findViewById(R.id.otpInfo);
        // hasExtra tests only that the key is present, so any value under "fgt" selects reset
        // mode.
        forgotPassword = getIntent().hasExtra("fgt");
        if (forgotPassword) {
            et_new_password.setVisibility(View.VISIBLE);
            otpInfo.setText("Enter the OTP and your new password");
        } else {
            otpInfo.setText("Enter the OTP sent to " + getIntent().getStringExtra("pn"));
        }
    }

    public void verifyOtp(View view) {
        String otp = et_otp.getText().toString();
        // Only an empty field is rejected here; the OTP's length and format are left to the
        // backend.
        if (otp.equals("")) {
            Toast.makeText(this, "Enter the OTP", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sent as a string; a missing id becomes "0".
        String userId = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getInt("userId", 0) + "";
        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-portal.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        Call<UserSchema> call;
        if (forgotPassword) {
            call = api.getOTPverify_forgot_pw(otp, et_new_password.getText().toString(), userId);
        } else {
            // The device's ANDROID_ID goes only with a login verification, not with a password
            // reset.
            String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            call = api.getOTPverify(otp, device_id, userId);
        }
        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, Response<UserSchema> response) {
                UserSchema resp = response.body();
                // A null body, as from an error status, counts as a wrong OTP just like any
                // validity other than 1.
                if (resp != null && resp.getValidity() == 1) {
                    Intent intent = new Intent(getApplicationContext(),
                            forgotPassword ? SignInActivity.class : MainActivity.class);
                    // With CLEAR_TOP, an instance of the target already in the task has the
                    // activities above it removed. Together with finish(), this keeps the OTP
                    // screen off the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(OTPActivity.this, "Wrong OTP", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {
                // A transport failure only shows a toast; the entered OTP stays in the field for
                // another try.
                Toast.makeText(OTPActivity.this, "An Error Occured", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
