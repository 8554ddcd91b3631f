/*
 * Loads the signed-in user's message threads and lists them by name. The request uses a scalars
 * converter, so the body arrives as a raw string and is parsed here with org.json into threads.
 * The item-click handler reads threads by list position to open ChatTestActivity with the thread
 * code, the other user's id and their name. An error status, a null body, bad JSON or an empty
 * array all end with the "No messages.." toast and close the screen. A network failure keeps it
 * open.
 */
package com.telravio.eclearninglms.chatRoom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.eclearninglms.Network.Api;
import com.telravio.eclearninglms.R;
import com.telravio.eclearninglms.Utils.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lists the signed-in user's message threads by the other party's name; a tap opens the thread in
 * ChatTestActivity with the extras it reads. Closes itself when there is no thread.
 */
public class MessageListActivity extends AppCompatActivity {
    ListView threadList;
    /**
     * Set in the response callback and read on taps. Row i of the adapter is element i of this
     * array, because names is built in the same order.
     */
    JSONArray threads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        threadList = findViewById(R.id.threadList);
        threadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps can only come once the adapter is set, and by then threads holds the parsed
                // array.
                JSONObject thread = threads.optJSONObject(position);
                startActivity(new Intent(getApplicationContext(), ChatTestActivity.class)
                        .putExtra("msg_tc", thread.optString("message_thread_code"))
                        .putExtra("sender_id", thread.optString("user_id"))
                        .putExtra("sender_name", thread.optString("name")));
            }
        });
        // A missing "userId" means the request asks for the threads of user 0.
        getThreads(getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getInt("userId", 0));
    }

    private void getThreads(int userId) {
        Api api = new Retrofit.Builder()
                .baseUrl("https://lms-backend.example/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(Api.class);
        api.getMessageList(userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> names = new ArrayList<>();
                try {
                    // Falls back to "[]", so a failed or empty response parses to an empty array
                    // instead of throwing.
                    threads = new JSONArray(response.isSuccessful() && response.body() != null ? response.body() : "[]");
                    for (int i = 0; i < threads.length(); i++) {
                        names.add(threads.getJSONObject(i).getString("name"));
                    }
                } catch (JSONException e) {
                    // A thread without a "name" string, or a body that is not a JSON array,
                    // discards any names already collected. A partly bad list is therefore treated
                    // as empty.
                    names.clear();
                }
                if (names.isEmpty()) {
                    Toast.makeText(MessageListActivity.this, "No messages..", Toast.LENGTH_SHORT).show();
                    // Closing the screen returns the user to the screen that opened it, since the
                    // message list has nothing to show.
                    finish();
                } else {
                    threadList.setAdapter(new ArrayAdapter<>(MessageListActivity.this, android.R.layout.simple_list_item_1, names));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure no adapter is set, so the list stays blank.
                Toast.makeText(MessageListActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
