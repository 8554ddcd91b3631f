package com.telravio.eclearninglms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.telravio.eclearninglms.Activities.CoursesActivity;
import com.telravio.eclearninglms.Activities.MainActivity;
import com.telravio.eclearninglms.Activities.SignInActivity;
import com.telravio.eclearninglms.Models.Course;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherWithNothingStoredOpensSignIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = waitForStart();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        SignInActivity signIn = launch(next);
        assertNotNull(signIn.findViewById(R.id.emailAddressForLogin));
        assertNotNull(signIn.findViewById(R.id.loginTitle));
    }

    @Test
    public void courseListShowsTheTitlesOfTheCoursesHandedIn() {
        ArrayList<Course> courses = new ArrayList<>();
        courses.add(new Course(2, "Class 9", "", "free", "Meera Nair", 5, 4, 1, "", "", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursesActivity.class).putExtra("Course", courses);
        CoursesActivity list = Robolectric.buildActivity(CoursesActivity.class, intent).setup().get();
        assertEquals("Class 9", ((ListView) list.findViewById(R.id.courseList)).getItemAtPosition(0).toString());
    }
}
