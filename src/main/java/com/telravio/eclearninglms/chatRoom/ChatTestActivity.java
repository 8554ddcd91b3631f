/*
 * Shows one chat thread and lets the user post to it. On start it reads the thread code and the
 * other party from the launching intent and fetches that thread's messages as a raw string, which
 * writeRecycler parses into ModelRecycler rows for RetrofitAdapter. Sending posts the typed text
 * with the logged-in user's id from shared preferences and the intent's sender_id, then reloads
 * the thread by the code the server returns. The Retrofit callbacks drive every screen update, and
 * each load replaces the list's adapter. Recording and permission helpers sit alongside, but the
 * mic button is hidden and its long press only shows a toast.
 */
package com.telravio.eclearninglms.chatRoom;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telravio.eclearninglms.Network.Api;
import com.telravio.eclearninglms.R;
import com.telravio.eclearninglms.Utils.Helpers;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Implements OnLongClickListener so the activity itself can be registered on fab_mic in onCreate.
 */
public class ChatTestActivity extends AppCompatActivity implements View.OnLongClickListener {
    private RecyclerView recyclerView;
    FloatingActionButton fab_send, fab_mic;
    EditText et_message;

    /**
     * msg_tc, sender_id and sender_name come from the launching intent; send_msg holds the text
     * captured when send is tapped, and currentUserID is refreshed from shared preferences on each
     * send.
     */
    String send_msg, msg_tc, sender_id, sender_name, currentUserID;
    TextView tv_sendName;


    Intent intent;

    Button buttonStart, buttonStop,
            buttonPlayLastRecordAudio, buttonStopPlayingRecording;
    String AudioSavePathInDevice = null;
    /**
     * Alphabet for CreateRandomAudioFileName: each generated character is drawn from these 16
     * letters.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";

    MediaRecorder mediaRecorder;
    Random random;
    MediaPlayer mediaPlayer;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out this
     * request's result.
     */
    public static final int RequestPermissionCode = 1;

    private RetrofitAdapter retrofitAdapter;

    private boolean isSpeakButtonLongPressed = true;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_test);
        // FLAG_SECURE blocks screenshots and screen recording of the chat and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        recyclerView = findViewById(R.id.recyclerchatroom);
        intent = getIntent();
        et_message = findViewById(R.id.et_msg);

        tv_sendName = findViewById(R.id.sendUserName);
        fab_send = findViewById(R.id.fab_send);
        fab_mic = findViewById(R.id.fab_mic);

        // Messages load only when all three extras are present; otherwise the list stays empty
        // until a send reloads it.
        if (intent.hasExtra("msg_tc") && intent.hasExtra("sender_id") && intent.hasExtra("sender_name")) {
            msg_tc = intent.getStringExtra("msg_tc");
            sender_id = intent.getStringExtra("sender_id");
            sender_name = intent.getStringExtra("sender_name");
            tv_sendName.setText(sender_name);

            Log.e("msg_tc Intent-->", msg_tc + "@");
            Log.e("sender_id Intent-->", sender_id + "@");

            getMsgsByMTC(msg_tc);
        }

        fab_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored, but whitespace-only text still counts as a message
                // because nothing is trimmed.
                if (!et_message.getText().toString().equals("")) {
                    send_msg = et_message.getText().toString();
                    send_message();
                }
            }
        });

        // The mic stays GONE, so its long-press listener set below gets no touches until it is
        // made visible.
        fab_send.setVisibility(View.VISIBLE);
        fab_mic.setVisibility(View.GONE);

        // random has to exist before CreateRandomAudioFileName runs, since that method draws from
        // it.
        random = new Random();

        fab_mic.setOnLongClickListener(this);
    }


    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.fab_mic) {
            Toast.makeText(this, "fab_mic", Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the long click unconsumed, so the view's normal click handling
        // can still run when the press ends.
        return false;
    }

    /**
     * Builds a name of the given length with one randomly picked letter per step; for 4 it might
     * return "KBAP". A length of 0 gives an empty string, and a negative length throws from the
     * StringBuilder constructor.
     */
    public String CreateRandomAudioFileName(int string) {
        StringBuilder stringBuilder = new StringBuilder(string);
        int i = 0;
        while (i < string) {
            stringBuilder.append(RandomAudioFileName.charAt(random.nextInt(RandomAudioFileName.length())));

            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Sets up a fresh recorder for mic input as 3GP with AAC, in the order MediaRecorder needs:
     * source before output format, then encoder and output file after the format.
     * AudioSavePathInDevice must hold a path first, and prepare and start are left to the caller.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * Storage and recording are requested together; the grant array comes back in this same order,
     * which onRequestPermissionsResult relies on.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(ChatTestActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result, as when the request is interrupted, shows no toast at all.
                if (grantResults.length > 0) {
                    // Index 0 is storage and index 1 is recording, matching the order in
                    // requestPermission; both must be granted for the success toast.
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(getApplicationContext(), "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * True only when storage and recording are both already granted; either one missing gives
     * false.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    public void handleBackButton(View view) {
        // Runs the base back handling, so this screen closes as it would with the system back
        // button.
        super.onBackPressed();
    }


    private void getMsgsByMTC(String msgThreadCode) {
        fetchJSON_msgsbyCompMtc(msgThreadCode);
    }

    /**
     * The scalars converter hands the reply over as a raw String, which writeRecycler parses
     * itself. The call is queued, and Retrofit runs the callbacks on the main thread on Android,
     * so they can touch views directly.
     */
    private void fetchJSON_msgsbyCompMtc(String msgThreadCode) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://lms-backend.example/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        final Api requestInterface = retrofit.create(Api.class);
        Call<String> call = requestInterface.getMessages(msgThreadCode);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        Log.e("Response code-->", response.code() + "");
                        Log.e("Response body-->", response.body().toString());
                        String strRespBody = response.body().toString();

                        writeRecycler(strRespBody);
                        // The input box is cleared only after a load that returns a body, so if
                        // the reload after a send fails, the typed text stays in place.
                        et_message.setText("");
                    } else {
                        Toast.makeText(getApplicationContext(), "Nothing in feed.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
            }
        });
    }


    /**
     * Expects a JSON array of message objects. Each needs message_id, message_thread_code,
     * message, sender, timestamp and read_status, or getString throws and the catch below drops
     * the whole batch, leaving the list as it was.
     */
    private void writeRecycler(String strRespBody) {

        ArrayList<ModelRecycler> modelRecyclers = new ArrayList<>();

        try {
            JSONArray respJArrUser = new JSONArray(strRespBody);

            for (int i = 0; i < respJArrUser.length(); i++) {
                ModelRecycler modelRecycler = new ModelRecycler();
                JSONObject jsonObject = respJArrUser.getJSONObject(i);

                modelRecycler.setMsgid(jsonObject.getString("message_id"));
                modelRecycler.setMsg_tc(jsonObject.getString("message_thread_code"));
                modelRecycler.setMessage(jsonObject.getString("message"));
                modelRecycler.setSenderID(jsonObject.getString("sender"));
                modelRecycler.setTimestamp(jsonObject.getString("timestamp"));

                // getString turns a JSON null into the text "null", so a null read_status is
                // stored as "--", which the adapter handles like any value other than "1".
                if (jsonObject.getString("read_status").equals("null") || jsonObject.getString("read_status").equals(null)) {
                    modelRecycler.setRead_status("--");
                } else {
                    modelRecycler.setRead_status(jsonObject.getString("read_status"));
                }


                modelRecyclers.add(modelRecycler);

            }

            // A new layout manager and adapter are installed on every load, replacing the previous
            // list wholesale instead of updating it.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setReverseLayout(false);
            linearLayoutManager.setStackFromEnd(false);

            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            retrofitAdapter = new RetrofitAdapter(getApplicationContext(), modelRecyclers);
            recyclerView.setAdapter(retrofitAdapter);

            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Scrolls to the newest row: with 5 messages it goes to index 4, and with 0 or 1 there
            // is nothing to scroll.
            if (modelRecyclers.size() > 1)
                recyclerView.scrollToPosition(modelRecyclers.size() - 1);

        } catch (JSONException e) {

        }

    }

    /**
     * Styles a bubble TextView: type 1 gets left alignment and the incoming background, and any
     * other type gets right alignment and the outgoing background, each with weight 7.
     */
    public void addMessageBox(String message, int type) {

        TextView textView = new TextView(getApplicationContext());
        textView.setText(message);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.weight = 7.0f;

        if (type == 1) {
            lp2.gravity = Gravity.LEFT;
            textView.setBackgroundResource(R.drawable.shape_incoming_message);
        } else {
            lp2.gravity = Gravity.RIGHT;
            textView.setBackgroundResource(R.drawable.shape_outcoming_message);
        }
        textView.setLayoutParams(lp2);
    }


    /**
     * Posts send_msg from the logged-in user to sender_id, then reloads the thread whose code the
     * server returns.
     */
    private void send_message() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://lms-backend.example/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // The logged-in user's id is sent as the message sender
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // A missing userId falls back to 0, so the sender goes out as "0".
        currentUserID = sharedPreferences.getInt("userId", 0) + "";

        final Api requestInterface = retrofit.create(Api.class);

        Log.e("message-->", send_msg + "@");
        Log.e("sender_id-->", currentUserID + "@");
        Log.e("receiverID-->", sender_id + "@");

        Call<String> call = requestInterface.getCompose(send_msg, currentUserID, sender_id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        Log.e("Response-->", response.body().toString());
                        String strRespBody = response.body().toString();

                        // The scalar body can arrive as a quoted JSON string, and removing every
                        // double quote turns "T1" with its quotes into T1. This local shadows the
                        // field, so the field msg_tc keeps the intent's value.
                        String msg_tc = strRespBody.replace("\"", "");
                        Log.e("send message MTC-->", msg_tc);

                        // The reload rebuilds the whole list and, when it succeeds, clears the
                        // input box.
                        getMsgsByMTC(msg_tc);

                    } else {
                        Toast.makeText(getApplicationContext(), "Chat not created.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Try Again..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
            }
        });
    }


}
