/*
 * Shows a list of chapters (Subject items) as cards, each with a serial number, a title and a
 * video count. Card colors cycle through three values by position. A tap reads the current course
 * id from the Helpers.SHARED_mycourse preferences and opens LessonActivity with that course id and
 * the tapped chapter's id. The chapter list comes from the constructor and is read by
 * onBindViewHolder, getItemCount and the click listener.
 */
package com.telravio.eclearninglms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.telravio.eclearninglms.Activities.CoursesActivity;
import com.telravio.eclearninglms.Activities.LessonActivity;
import com.telravio.eclearninglms.JSONSchemas.CourseSchema;
import com.telravio.eclearninglms.Models.Course;
import com.telravio.eclearninglms.Models.MyCourse;
import com.telravio.eclearninglms.Models.Subject;
import com.telravio.eclearninglms.Network.Api;
import com.telravio.eclearninglms.R;
import com.telravio.eclearninglms.Utils.Helpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChapterAdapter_Lesson extends RecyclerView.Adapter<ChapterAdapter_Lesson.ViewHolder> implements Serializable {
    private static final String TAG = "ChapterAdapterQuestionBank";
    /**
     * Replaced by the list passed to the constructor; that reference is kept as is, so changes the
     * caller makes to the list are seen here.
     */
    private ArrayList<Subject> mCategory = new ArrayList<>();
    private ArrayList<Course> mCourses = new ArrayList<>();
    private Context mContext;
    /**
     * Holds the card of the view most recently inflated in onCreateViewHolder;
     * applyCategoryCardViewBackgroundColor colors this field rather than the card of the holder
     * being bound.
     */
    private MaterialCardView categoryCardViewList;
    private String courseNum;
    private ArrayList<MyCourse> mMyCourses;


    /**
     * The list must not be null, because getItemCount and onBindViewHolder call methods on it
     * directly.
     */
    public ChapterAdapter_Lesson(Context context, ArrayList<Subject> category) {
        mCategory = category;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_cell_lesson, parent, false);
        categoryCardViewList = view.findViewById(R.id.categoryCardView);
        final ViewHolder holder = new ViewHolder(view);



        // The listener is attached once per holder. The position is read at click time with
        // getAdapterPosition, so it follows the holder's current position rather than one captured
        // when the holder was created.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Subject chapter = mCategory.get(holder.getAdapterPosition());
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
                // Falls back to 0 when no course id has been saved.
                int courseId = sharedPreferences.getInt("mycourseID", 0);

                Intent goToLessonsListV = new Intent(mContext, LessonActivity.class);
                goToLessonsListV.putExtra("courseID", courseId);
                goToLessonsListV.putExtra("chapterID", chapter.getId());
                // NEW_TASK lets startActivity succeed when mContext is not an Activity, such as an
                // application context.
                goToLessonsListV.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(goToLessonsListV);
                Log.e("chapterID from-->", chapter.getId()+"");
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Subject chapter = mCategory.get(position);
        applyCategoryCardViewBackgroundColor(position);
        // Marks this holder as not recyclable, so RecyclerView does not hand it back for reuse
        // with another position.
        holder.setIsRecyclable(false);
        // The addition runs before the string concatenation, so position 0 shows "1" and position
        // 9 shows "10".
        holder.slno.setText(position + 1 + "");
        holder.name.setText(chapter.getTitle());
        // A chapter with a video count of 12 shows "12 Videos".
        holder.numberOfCourses.setText(chapter.getVideoCount() + " Videos");
    }


    private void getCoursesByCategoryId(int categoryId) {

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://lms-portal.example/api/").addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<List<CourseSchema>> call = api.getCourses(categoryId);
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                List<CourseSchema> responseCourseData = response.body();
                Course courses;
                mCourses = new ArrayList<>();
                // A null body (for example on an HTTP error) is told as a failure.
                if (responseCourseData == null) {
                    onFailure(call, null);
                    return;
                }
                for (CourseSchema results : responseCourseData) {
                    courses = new Course(results.getId(),
                            results.getTitle(),
                            results.getThumbnail(),
                            results.getPrice(),
                            results.getInstructorName(),
                            results.getRating(),
                            results.getNumberOfRatings(),
                            results.getTotalEnrollment(),
                            results.getShareableLink(),
                            results.getCourseOverviewProvider(),
                            results.getCourseOverviewUrl()
                    );
                    mCourses.add(courses);
                }

                Intent goToCoursesViaCategoryId = new Intent(mContext, CoursesActivity.class);
                goToCoursesViaCategoryId.putExtra("Course", mCourses);
                mContext.startActivity(goToCoursesViaCategoryId);
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                Toast.makeText(mContext, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The colors cycle by the one-based index i. Position 0 gives i=1: 1%3 is 1, and Java's
     * (1-2)%3 is -1, so it falls to the last branch (#594CF5). Position 1 gives i=2: (2-2)%3 is 0,
     * so #F65053. Position 2 gives i=3, so #29D0A8. Position 3 gives i=4 and starts the cycle
     * again.
     */
    private void applyCategoryCardViewBackgroundColor(int position) {
        int i = position + 1;
        if (i % 3 == 0) {
            categoryCardViewList.setCardBackgroundColor(Color.parseColor("#29D0A8"));
        } else if ((i - 2) % 3 == 0) {
            categoryCardViewList.setCardBackgroundColor(Color.parseColor("#F65053"));
        } else {
            categoryCardViewList.setCardBackgroundColor(Color.parseColor("#594CF5"));
        }
    }

    @Override
    public int getItemCount() {
        // One card per chapter; an empty list shows no cards.
        return mCategory.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, goToCategoryWiseCourseList;
        TextView name, numberOfCourses, slno;

        /**
         * Looks up the cell's views once, so each bind only sets their text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.categoryImageView);
            name = itemView.findViewById(R.id.categoryName);
            numberOfCourses = itemView.findViewById(R.id.numberOfCourses);
            slno = itemView.findViewById(R.id.slno);
            goToCategoryWiseCourseList = itemView.findViewById(R.id.goToCategoryWiseCourseList);
        }
    }
}
