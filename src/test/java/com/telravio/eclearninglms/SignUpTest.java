/*
 * Checks the sign-up form: the class spinner filled from the server and the district spinner from
 * a resource array. It also covers the order in which empty fields are flagged, a successful
 * sign-up and its duplicate, and the links out of the form. openWithClasses waits for the class
 * spinner's adapter before a test reads or selects classes. fill types one user's details into
 * every text field and takes the phone as a parameter so a test can leave it blank. assertAsked
 * checks that a field shows the fill-in error and holds focus.
 */
package com.telravio.eclearninglms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.telravio.eclearninglms.Activities.OTPActivity;
import com.telravio.eclearninglms.Activities.SignInActivity;
import com.telravio.eclearninglms.Activities.SignUpActivity;
import com.telravio.eclearninglms.Activities.WillContactYouActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignUpTest extends AppTestBase {

    private static SignUpActivity openWithClasses() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Spinner classes = signUp.findViewById(R.id.spn_class);
        // Waiting for an adapter means later reads and selections on the class spinner see the
        // classes the server sent.
        waitFor(() -> classes.getAdapter() != null);
        return signUp;
    }

    private static void fill(SignUpActivity signUp, String phone) {
        type(signUp, R.id.tv_f_name, "Nila");
        type(signUp, R.id.tv_l_name, "Das");
        type(signUp, R.id.tv_school, "Govt. High School");
        type(signUp, R.id.tv_place, "Kochi");
        type(signUp, R.id.tv_phone, phone);
        type(signUp, R.id.tv_password, "nila123");
    }

    private static void assertAsked(SignUpActivity signUp, int field) {
        EditText text = signUp.findViewById(field);
        assertEquals("Please fill this field..", text.getError());
        assertTrue(text.isFocused());
    }

    @Test
    public void classesComeFromTheServerAndDistrictsFromTheArray() {
        SignUpActivity signUp = openWithClasses();
        Spinner classes = signUp.findViewById(R.id.spn_class);
        assertEquals(2, classes.getCount());
        // The first class from the server is selected by default, and the second sits at position
        // 1.
        assertEquals("Class 10", classes.getSelectedItem().toString());
        assertEquals("Class 9", classes.getItemAtPosition(1).toString());
        Spinner districts = signUp.findViewById(R.id.spn_district);
        // The expected district count comes from the resource array itself, so the check follows
        // any change to it.
        assertEquals(signUp.getResources().getStringArray(R.array.district).length, districts.getCount());
    }

    @Test
    public void saysSoWhenTheServerHasNoCourseOrAnswersWithAnError() throws Exception {
        // An empty courses array gives "No Course fetched" and an empty object gives "Some error
        // occurred". The form can still be filled, but submitting it gives the retry toast.
        restartWith("{\"courses\": []}");
        Robolectric.buildActivity(SignUpActivity.class).setup();
        waitForToast("No Course fetched");
        restartWith("{}");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        waitForToast("Some error occurred");
        fill(signUp, "9000000055");
        click(signUp, R.id.signUpBtn);
        waitForToast("Please try again..");
    }

    @Test
    public void emptyFieldsAreAskedForInScreenOrderAndNothingIsSent() {
        SignUpActivity signUp = openWithClasses();
        // Submitting the empty form flags only the first name, the first field on screen.
        click(signUp, R.id.signUpBtn);
        assertAsked(signUp, R.id.tv_f_name);
        fill(signUp, "");
        // With every field filled except phone and password, only the phone is flagged and the
        // later password field has no error, so checking stops at the first empty field.
        type(signUp, R.id.tv_password, "");
        click(signUp, R.id.signUpBtn);
        assertAsked(signUp, R.id.tv_phone);
        assertNull(((EditText) signUp.findViewById(R.id.tv_password)).getError());
        // No sign-up request may be sent while any field is empty.
        assertTrue(backend.log.stream().noneMatch(line -> line.contains("/api/signup_mobile")));
    }

    @Test
    public void newUserSignsUpOnceInTheChosenClassAndIsSentToTheOtpStep() throws Exception {
        SignUpActivity signUp = openWithClasses();
        ((Spinner) signUp.findViewById(R.id.spn_class)).setSelection(1);
        ((Spinner) signUp.findViewById(R.id.spn_district)).setSelection(2);
        fill(signUp, "9000000055");
        waitFor(() -> true); // lets the spinners report their selections
        click(signUp, R.id.signUpBtn);
        waitForToast("Sign Up Successful");
        // After success the form is cleared, shown here by the empty first-name field.
        assertEquals("", ((EditText) signUp.findViewById(R.id.tv_f_name)).getText().toString());
        Intent next = waitForStart();
        assertEquals(WillContactYouActivity.class.getName(), next.getComponent().getClassName());
        launch(next);
        // The expected log line records the new user's id, course and district; the password must
        // appear in no logged line.
        assertTrue(backend.log.contains("signed up user 4 in course 2 of East District"));
        assertTrue(backend.log.stream().noneMatch(line -> line.contains("nila123")));

        // Signing up again with the same details is refused with the "already registered" toast.
        fill(signUp, "9000000055");
        click(signUp, R.id.signUpBtn);
        waitForToast("This mail ID is already registered..");

        // The new account is unverified, so signing in with its phone leads to the OTP screen
        // instead of home.
        assertEquals(OTPActivity.class.getName(), logIn("9000000055", "nila123").getComponent().getClassName());
    }

    @Test
    public void signInLinkAndBackButtonLeaveTheForm() {
        SignUpActivity signUp = openWithClasses();
        click(signUp, R.id.signInLink);
        assertEquals(SignInActivity.class.getName(), waitForStart().getComponent().getClassName());
        // The back button finishes the form itself; it does not start another screen.
        click(signUp, R.id.backBtn);
        assertTrue(signUp.isFinishing());
    }
}
