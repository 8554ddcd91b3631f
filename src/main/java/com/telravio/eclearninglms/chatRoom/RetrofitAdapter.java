/*
 * Renders chat messages in a RecyclerView, one chatroom_msg_item row per ModelRecycler. Each bind
 * copies the row's fields into its text views. It then compares the sender with the logged-in user
 * id read from shared preferences, and puts own messages on the right with the outgoing bubble and
 * others on the left with the incoming one. The Read label depends on both read_status and whether
 * the message is the user's own.
 */
package com.telravio.eclearninglms.chatRoom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.eclearninglms.Network.Api;
import com.telravio.eclearninglms.R;
import com.telravio.eclearninglms.Utils.Helpers;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitAdapter extends RecyclerView.Adapter<RetrofitAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<ModelRecycler> dataModelArrayList;
    private LayoutInflater inflater;
    /**
     * msg_tc is read only by fetchJSON; currentUserID is reloaded from shared preferences on every
     * bind.
     */
    String msg_tc, currentUserID;

    // constructor
    public RetrofitAdapter(Context context, ArrayList<ModelRecycler> dataModelArrayList) {
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes made to it later appear only after a notify
        // call on the adapter.
        this.dataModelArrayList = dataModelArrayList;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.chatroom_msg_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.msgid.setText(dataModelArrayList.get(position).getMsgid());
        holder.chatmessage.setText(dataModelArrayList.get(position).getMessage());
        holder.msg_threadcode.setText(dataModelArrayList.get(position).getMsg_tc());
        holder.senderID.setText(dataModelArrayList.get(position).getSenderID());
        holder.timestamp.setText(dataModelArrayList.get(position).getTimestamp());

        // Only status "1" shows the Read label; "--", "0" or any other value hides it.
        if (dataModelArrayList.get(position).getRead_status().equals("1")) {
            holder.read_status.setText("Read");
            holder.read_status.setVisibility(View.VISIBLE);
        } else {
            holder.read_status.setVisibility(View.GONE);
            holder.read_status.setText("");
        }


        // Read on each bind so alignment follows whichever user is logged in; a missing userId
        // compares as "0".
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        currentUserID = sharedPreferences.getInt("userId", 0) + "";

        Log.e("senderID-->", dataModelArrayList.get(position).getSenderID());


        TextView chatmessage = holder.chatmessage;
        TextView read_status = holder.read_status;

        // One params object is shared by the message and the read label, so both get the same
        // gravity and weight.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.weight = 7.0f;

        // own messages on the right, others on the left
        if (currentUserID.equals(dataModelArrayList.get(position).getSenderID())) {
            lp2.gravity = Gravity.RIGHT;
            chatmessage.setBackgroundResource(R.drawable.shape_outcoming_message);
            // setMaxWidth takes pixels, so the bubble's on-screen width cap changes with screen
            // density.
            chatmessage.setMaxWidth(550);

            // Own messages force the label visible again, so one not marked "1" shows an empty
            // label that still takes space.
            read_status.setVisibility(View.VISIBLE);

        } else {
            lp2.gravity = Gravity.LEFT;
            chatmessage.setBackgroundResource(R.drawable.shape_incoming_message);
            chatmessage.setMaxWidth(550);



        }

        chatmessage.setLayoutParams(lp2);
        read_status.setLayoutParams(lp2);

    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }


    /**
     * Looks up each row view once when the holder is created, so binding does not search the
     * layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView senderID, timestamp, chatmessage, msgid, msg_threadcode, read_status;
        CircleImageView pro_pic_circle;

        public MyViewHolder(View itemView) {
            super(itemView);

            msgid = itemView.findViewById(R.id.msgid);
            chatmessage = itemView.findViewById(R.id.chatmessage);
            msg_threadcode = itemView.findViewById(R.id.msg_threadcode);
            senderID = itemView.findViewById(R.id.senderID);
            timestamp = itemView.findViewById(R.id.timestamp);
            read_status = itemView.findViewById(R.id.read_status);


        }
    }


    /**
     * Fetches the thread in msg_tc and, on any non-null body, opens ChatTestActivity without
     * extras. FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context that
     * ChatTestActivity passes in, and starting an activity from a non-activity context without
     * that flag throws.
     */
    private void fetchJSON() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://lms-backend.example/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        final Api requestInterface = retrofit.create(Api.class);
        Call<String> call = requestInterface.getMessages(msg_tc);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        Log.e("Response-->", response.body().toString());

                        Intent intent = new Intent(mContext, ChatTestActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    } else {
                        Toast.makeText(mContext, "Nothing in feed.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                } else {
                    Toast.makeText(mContext, "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(mContext, "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
            }
        });
    }

}
