/*
 * Joins a Zoom meeting for the signed-in student from a screen that blocks capture. onCreate reads
 * the meeting number and password from the launching Intent, then fetches the user profile with
 * the saved token. On a successful profile the student's full name is stored and the Zoom SDK is
 * initialized if needed. Both the fresh-init path and the already-initialized path lead to
 * onZoomSDKInitializeResult, which on error code 0 calls joinMeeting to hand the meeting to the
 * SDK and close this activity. A failed profile check or any meeting status change also closes it.
 */
package com.telravio.eclearninglms.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.eclearninglms.JSONSchemas.UserSchema;
import com.telravio.eclearninglms.Network.Api;
import com.telravio.eclearninglms.R;
import com.telravio.eclearninglms.Utils.Helpers;
import com.telravio.eclearninglms.initsdk.InitAuthSDKCallback;
import com.telravio.eclearninglms.initsdk.InitAuthSDKHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class ZoomActivity extends AppCompatActivity implements MeetingServiceListener , InitAuthSDKCallback {


    /**
     * Taken from the Intent extras and passed unchanged into the join params; getStringExtra gives
     * null when an extra is absent.
     */
    String meetingNo;
    String meetingPassword;
    /**
     * Set only by a successful profile response, then used as both the meeting display name and
     * the participant id.
     */
    String studentName;
    TextView progressTextview;
    private ZoomSDK mZoomSDK;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);

        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        meetingNo = getIntent().getStringExtra("meetingNo");
        meetingPassword = getIntent().getStringExtra("meetingPassword");
        Log.e("meetingNo-->", meetingNo + "@");

        getUsername();

        // The profile request is only queued above, and Retrofit on Android delivers its callback
        // on the main thread after onCreate returns, so this view is assigned before
        // onZoomSDKInitializeResult writes to it.
        progressTextview = findViewById(R.id.progressTextview);

    }

    /**
     * Starts the chain that leads to joining: profile lookup, then SDK init, then join. It is the
     * only caller of the SDK init in this class.
     */
    private void getUsername() {

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // With no saved token the literal "loggedOut" is sent; a rejected request has a null body
        // and so ends in the authentication-error branch below.
        String token = sharedPreferences.getString("userToken", "loggedOut");

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://lms-portal.example/api/").addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        Call<UserSchema> call = api.getUserProfileInfo(token);
        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(Call<UserSchema> call, Response<UserSchema> response) {
                UserSchema responseData = response.body();
                // Both a non-null body and a status of exactly "success" are required; anything
                // else shows an error and closes the activity.
                if (responseData != null && "success".equals(responseData.getStatus())) {
                    studentName = responseData.getFirstName() + " " + responseData.getLastName();
                    Log.e("studentName-->", studentName );

                    mZoomSDK = ZoomSDK.getInstance();
                    // A first-time init passes this activity as the callback. An SDK that is
                    // already set up is sent straight to onZoomSDKInitializeResult with (0,0), so
                    // it takes the same success path.
                    if (!mZoomSDK.isInitialized()) {
                        InitAuthSDKHelper.getInstance().initSDK(ZoomActivity.this, ZoomActivity.this);
                    }
                    else {
                        onZoomSDKInitializeResult(0,0);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Authentication Error Occurred", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UserSchema> call, Throwable t) {
                // On a transport failure only a toast is shown; the activity stays open and
                // nothing retries.
                Toast.makeText(getApplicationContext(), "An Error Occured", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode,
                                       int internalErrorCode) {
        // Runs on every status change and ignores meetingStatus and both error codes, so any
        // change shows the message and closes the activity.
        Toast.makeText(getApplicationContext(), "You Left the session", Toast.LENGTH_SHORT).show();
        finish();

    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {

        Log.e("onZoomSDKInitialize-->", "errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);

        // Any nonzero errorCode counts as failure; it is shown in a toast and in the progress
        // text, and the activity stays open.
        if (errorCode != 0) {
            Toast.makeText(this, "Failed to initialize Zoom SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode, Toast.LENGTH_LONG).show();
            progressTextview.setText("Something went wrong. SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
        } else {
            Log.e("onZoomSDKInitialize-->", "success");
            progressTextview.setText("Joining class");
            joinMeeting();
        }

    }


    public void joinMeeting() {

        // The singleton is fetched and checked again because this public method can be reached
        // apart from the init callback.
        mZoomSDK = ZoomSDK.getInstance();

        if (!mZoomSDK.isInitialized()) {
            Toast.makeText(this, "Meeting has not been initialized successfully", Toast.LENGTH_LONG).show();
            return;
        }
        MeetingService meetingService = mZoomSDK.getMeetingService();
        JoinMeetingOptions option = new JoinMeetingOptions();
        //custom options
        option.no_driving_mode = true;
        option.no_invite = true;
        option.no_titlebar = true;
        option.no_share = true;
        option.meeting_views_options = 4;
        option.no_meeting_error_message = true;
        option.participant_id = studentName;


        JoinMeetingParams params = new JoinMeetingParams();
        params.displayName = studentName;
        params.meetingNo = meetingNo;
        params.password = meetingPassword;

        Log.e("JOparams-studentName->", "@" + studentName);
        Log.e("JOparams-meetingNo->", "@" + meetingNo);


        // Passes this activity as the context together with the name, number and password gathered
        // earlier.
        meetingService.joinMeetingWithParams(this, params, option);
        // Closes this screen as soon as the join request has been handed to the SDK.
        finish();
    }


    /**
     * The View parameter fits a layout onClick binding; it sends the tap through the same path as
     * the system back key.
     */
    public void handleBackButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Drops the SDK reference and finishes without calling super.onBackPressed.
        mZoomSDK = null;
        finish();
    }

    @Override
    public void onZoomAuthIdentityExpired() {

    }
}
