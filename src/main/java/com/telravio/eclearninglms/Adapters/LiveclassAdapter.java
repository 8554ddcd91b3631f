/*
 * Shows a list of live classes in a RecyclerView and opens a meeting screen when a row is tapped.
 * onCreateViewHolder inflates each row and attaches a click listener that reads the row's
 * Liveclass at tap time. onBindViewHolder fills the row's text, loads an image and colors the
 * card. The liveCardViewList field is shared state: each bind must point it at the current row's
 * card before the color is applied.
 */
package com.telravio.eclearninglms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.telravio.eclearninglms.Activities.ZoomActivity;
import com.telravio.eclearninglms.Models.Liveclass;
import com.telravio.eclearninglms.R;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveclassAdapter extends RecyclerView.Adapter<LiveclassAdapter.ViewHolder> implements Serializable {
    private static final String TAG = "LiveAdapter";
    private ArrayList<Liveclass> mLiveclass = new ArrayList<>();
    private Context mContext;
    private MaterialCardView liveCardViewList;

    public LiveclassAdapter(Context context, ArrayList<Liveclass> liveclass){
        // The caller's list is kept by reference, so later changes to it reach the adapter only
        // once the adapter is notified.
        mLiveclass = liveclass;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveclass_cell, parent, false);
        // This value is replaced in onBindViewHolder before any color is applied.
        liveCardViewList = view.findViewById(R.id.liveCardView);
        ViewHolder holder = new ViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position when the tap happens, rather than when the holder is
                // created, keeps the click tied to whatever item is bound to this recycled holder
                // now.
                int position = holder.getAdapterPosition();
                Liveclass liveclass = mLiveclass.get(position);
                // Passes the class's zoom id and password as extras. The new-task flag lets the
                // activity start from a context that is not an Activity.
                mContext.startActivity(new Intent(mContext, ZoomActivity.class).putExtra("meetingNo", liveclass.getZoom_id()).putExtra("meetingPassword", liveclass.getPassword()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Liveclass liveclass = mLiveclass.get(position);

        // Every row loads the same fixed remote image, whatever its item.
        Glide.with(mContext)
                .asBitmap()
                .load("https://bizbehindsports.com/wp-content/uploads/2020/04/Live-Video-Beats-VOD-Hands-Down-in-Per-Play-Viewing-Time.jpg")
                .into(holder.image);


        // The field may still point at another row's card from an earlier create or bind, so it is
        // reset to this holder's card before coloring.
        liveCardViewList = holder.itemView.findViewById(R.id.liveCardView);
        applyLiveCardViewBackgroundColor(position);

        holder.liveTitle.setText(liveclass.getTitle());
        holder.liveSubject.setText(liveclass.getSubject());
        holder.liveFrom.setText(liveclass.getFromTime());
        holder.liveTo.setText(liveclass.getToTime());
        holder.liveStatus.setText(liveclass.getStatus());

    }

    @Override
    public int getItemCount() {
        return mLiveclass.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView liveTitle;
        TextView liveSubject;
        TextView liveFrom;
        TextView liveTo;
        TextView liveStatus;
        ImageView goToLiveWiseCourseList;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.liveImageView);
            liveTitle = itemView.findViewById(R.id.liveTitle);
            goToLiveWiseCourseList = itemView.findViewById(R.id.goToLiveclass);
            liveSubject = itemView.findViewById(R.id.liveSubject);
            liveFrom = itemView.findViewById(R.id.liveFrom);
            liveTo = itemView.findViewById(R.id.liveTo);
            liveStatus = itemView.findViewById(R.id.liveStatus);


        }
    }

    // Cycles the card background through three colors by position.
    private void applyLiveCardViewBackgroundColor(int position) {
        // Java's % keeps the sign, so position 0 gives -1 and falls to the last branch. Positions
        // 2 and 5 take the first color, 1 and 4 the second, and 0 and 3 the third.
        if ((position + 1) % 3 == 0) {
            liveCardViewList.setCardBackgroundColor(Color.parseColor("#29D0A8"));
        } else if ((position - 1) % 3 == 0) {
            liveCardViewList.setCardBackgroundColor(Color.parseColor("#F65053"));
        } else {
            liveCardViewList.setCardBackgroundColor(Color.parseColor("#594CF5"));
        }
    }
}
