/*
 * Binds a list of Subject models to RecyclerView rows that show each title and "<n> Videos". The
 * click listener is attached once per view holder in onCreateViewHolder. It looks up the subject
 * when the row is tapped, through the holder's current adapter position, so a recycled row opens
 * the subject it now shows. The tap starts LessonChapterListActivity with the subject's id, title
 * and thumbnail as extras, using the context given to the constructor.
 */
package com.telravio.eclearninglms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.eclearninglms.Activities.LessonChapterListActivity;
import com.telravio.eclearninglms.Models.Subject;
import com.telravio.eclearninglms.R;

import java.util.ArrayList;

/**
 * Lists the subjects of the user's course with their video counts; tapping a subject opens its
 * chapters in LessonChapterListActivity.
 */
public class SubjectAdapter1 extends RecyclerView.Adapter<SubjectAdapter1.ViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount follows the caller's list. Changes to that
     * list still need a notify call for the rows to redraw.
     */
    private ArrayList<Subject> mSubjects;
    private Context mContext;

    public SubjectAdapter1(Context context, ArrayList<Subject> subjects) {
        mSubjects = subjects;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_cell, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured here, because this holder is later bound
                // to other positions.
                Subject subject = mSubjects.get(holder.getAdapterPosition());
                Intent intent = new Intent(mContext, LessonChapterListActivity.class);
                intent.putExtra("subjectID", subject.getId());
                intent.putExtra("subjectName", subject.getTitle());
                intent.putExtra("subjectThumbnail", subject.getThumbnail());
                // mContext is the application context, which needs NEW_TASK to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Subject subject = mSubjects.get(position);
        holder.title.setText(subject.getTitle());
        // Example: a subject with a video count of 12 shows "12 Videos".
        holder.videoCount.setText(subject.getVideoCount() + " Videos");
    }

    @Override
    public int getItemCount() {
        return mSubjects.size();
    }

    /**
     * Looks up both text views once per inflated row, so onBindViewHolder can set text without
     * searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, videoCount;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.subjectTitle);
            videoCount = itemView.findViewById(R.id.subjectVideoCount);
        }
    }
}
