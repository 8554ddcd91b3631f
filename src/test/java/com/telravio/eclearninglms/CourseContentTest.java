/*
 * Checks the course content screens: the subject list for the signed-in user's course, each
 * subject's chapter list, and each chapter's lesson list. It also covers the toast-and-finish path
 * taken when a list is empty or the server reply is an error. Tests that expect subjects call
 * signInToCourse first, because without a stored course id the subject screen reports "No
 * subjects..". chaptersOf opens a chapter list directly by subject id and skips the subject
 * screen. Otherwise the tests follow the app's own navigation by taking each started intent from
 * waitForStart and launching it.
 */
package com.telravio.eclearninglms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.telravio.eclearninglms.Activities.LessonActivity;
import com.telravio.eclearninglms.Activities.LessonChapterListActivity;
import com.telravio.eclearninglms.Activities.QuizSubListActivity;
import com.telravio.eclearninglms.Utils.Helpers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CourseContentTest extends AppTestBase {

    /** Asha, of course 1, signs in; the home screen stores her course. */
    private static void signInToCourse() throws Exception {
        launch(logIn("asha@example.com", "asha123"));
        // The home screen stores the course id in the SHARED_mycourse preferences. Waiting until
        // it equals 1 means later screens read the real course and not the default 0.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences(Helpers.SHARED_mycourse, 0)
                .getInt("mycourseID", 0) == 1);
    }

    private static LessonChapterListActivity chaptersOf(int subjectID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonChapterListActivity.class)
                .putExtra("subjectID", subjectID).putExtra("subjectName", "Subject " + subjectID);
        return Robolectric.buildActivity(LessonChapterListActivity.class, intent).setup().get();
    }

    @Test
    public void subjectsOfTheUsersCourseAreListed() throws Exception {
        signInToCourse();
        QuizSubListActivity subjects = Robolectric.buildActivity(QuizSubListActivity.class).setup().get();
        RecyclerView list = loadedList(subjects, R.id.recyclerViewForCategories);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Mathematics", text(row(list, 0), R.id.subjectTitle));
        // The count text pairs each subject's video count with the word "Videos", for example 3
        // becomes "3 Videos" and 2 becomes "2 Videos".
        assertEquals("3 Videos", text(row(list, 0), R.id.subjectVideoCount));
        assertEquals("2 Videos", text(row(list, 1), R.id.subjectVideoCount));
    }

    @Test
    public void noSubjectsSaysSoAndClosesAndAServerErrorIsTold() throws Exception {
        // No one is signed in here, so there is no stored course id and the subject screen reports
        // "No subjects.." and finishes.
        QuizSubListActivity subjects = Robolectric.buildActivity(QuizSubListActivity.class).setup().get();
        waitForToast("No subjects..");
        assertTrue(subjects.isFinishing());
        // With the backend answering an empty JSON object, the reply is treated as an error and
        // gives the retry toast instead of the empty-list toast.
        restartWith("{}");
        Robolectric.buildActivity(QuizSubListActivity.class).setup();
        waitForToast("Please try again..");
    }

    @Test
    public void subjectOpensItsNumberedColouredChapters() throws Exception {
        signInToCourse();
        QuizSubListActivity subjects = Robolectric.buildActivity(QuizSubListActivity.class).setup().get();
        row(loadedList(subjects, R.id.recyclerViewForCategories), 0).performClick();
        Intent next = waitForStart();
        assertEquals(1, next.getIntExtra("subjectID", 0));
        assertEquals("https://lms-portal.example/thumbnail.png", next.getStringExtra("subjectThumbnail"));

        LessonChapterListActivity chapters = launch(next);
        RecyclerView list = loadedList(chapters, R.id.recyclerViewForCategories);
        assertEquals("Mathematics", text(chapters.getWindow().getDecorView(), R.id.categoriesLabel));
        // The count label uses the plural for three chapters, and the physics check below expects
        // the singular "1 chapter".
        assertEquals("3 chapters", text(chapters.getWindow().getDecorView(), R.id.tv_chapter_count));
        // Each of the first three chapter cards takes the colour at its position in this list. Its
        // serial number is the position plus one, so row 0 shows "1" on the first colour.
        String[] colours = {"#594CF5", "#F65053", "#29D0A8"};
        for (int i = 0; i < 3; i++) {
            View chapter = row(list, i);
            assertEquals(String.valueOf(i + 1), text(chapter, R.id.slno));
            assertEquals(Color.parseColor(colours[i]), ((MaterialCardView) chapter.findViewById(R.id.categoryCardView))
                    .getCardBackgroundColor().getDefaultColor());
        }
        assertEquals("Real Numbers", text(row(list, 0), R.id.categoryName));
        assertEquals("2 Videos", text(row(list, 0), R.id.numberOfCourses));

        LessonChapterListActivity physics = chaptersOf(2);
        // Called only to wait for the chapter list to load before its count label is read.
        loadedList(physics, R.id.recyclerViewForCategories);
        assertEquals("1 chapter", text(physics.getWindow().getDecorView(), R.id.tv_chapter_count));
    }

    @Test
    public void emptyOrFailedChapterRepliesSaySoAndClose() throws Exception {
        signInToCourse();
        // Subject 3 has no chapters and gives "No Chapters..", while the unknown subject 99 gives
        // the error toast; both close the screen.
        LessonChapterListActivity chemistry = chaptersOf(3);
        waitForToast("No Chapters..");
        assertTrue(chemistry.isFinishing());
        LessonChapterListActivity unknown = chaptersOf(99);
        waitForToast("Please try again..");
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void chapterOpensItsLessons() throws Exception {
        signInToCourse();
        RecyclerView chapters = loadedList(chaptersOf(1), R.id.recyclerViewForCategories);
        row(chapters, 0).performClick();
        Intent next = waitForStart();
        // The chapter click passes the stored course id and the chapter's own id, both 1 for the
        // first chapter of the first subject.
        assertEquals(1, next.getIntExtra("courseID", 0));
        assertEquals(1, next.getIntExtra("chapterID", 0));
        LessonActivity lessons = launch(next);
        ListView list = lessons.findViewById(R.id.lessonList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Euclid's Division Lemma", list.getAdapter().getItem(0));
        assertEquals(2, list.getAdapter().getCount());

        // The same loaded chapter list is reused. Its third chapter has no lessons, so the lesson
        // screen it starts reports "No Lessons.." and finishes.
        row(chapters, 2).performClick();
        LessonActivity none = launch(waitForStart());
        waitForToast("No Lessons..");
        assertTrue(none.isFinishing());
    }
}
