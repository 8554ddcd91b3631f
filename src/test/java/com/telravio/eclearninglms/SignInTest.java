/*
 * Covers the sign-in flow from start to the home screen. It checks that branding comes from the
 * server, that a server error or a wrong password is reported, and that a verified user goes home
 * while an unverified one goes to the OTP step. It also covers password reset by phone and OTP,
 * and the links from the sign-in and home screens. prefs reads the app's shared preferences by
 * name, and assertScreen checks which activity an intent targets. Several tests also read the
 * backend's request log to confirm that passwords, new passwords and OTPs do not appear in it.
 */
package com.telravio.eclearninglms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravio.eclearninglms.Activities.MainActivity;
import com.telravio.eclearninglms.Activities.OTPActivity;
import com.telravio.eclearninglms.Activities.QuizSubListActivity;
import com.telravio.eclearninglms.Activities.LiveclassActivity;
import com.telravio.eclearninglms.Activities.SignInActivity;
import com.telravio.eclearninglms.Activities.SignUpActivity;
import com.telravio.eclearninglms.Utils.Helpers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        // Compares class names, so any intent with an explicit component can be checked, including
        // those returned by logIn and waitForStart.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void showsTheServersBranding() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TextView title = signIn.findViewById(R.id.loginTitle);
        ImageView logo = signIn.findViewById(R.id.applicationLogo);
        // The title and logo are set from the server's reply after the screen starts, so the test
        // waits until both are in place.
        waitFor(() -> title.getText().toString().equals("eClearning Academy Login")
                && logo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void saysSoWhenTheServerCannotBeReachedOrAnswersWithAnError() throws Exception {
        // An empty JSON reply makes both the system data fetch and the login fail, giving one
        // toast each.
        restartWith("{}");
        submitLogin("asha@example.com", "asha123");
        waitFor(() -> ShadowToast.showedToast("Failed to fetch system data") && ShadowToast.showedToast("An Error Occured"));
        // Closing the backend leaves the server unreachable. ShadowToast.reset clears the earlier
        // toasts, so the last wait can only pass on a toast shown after the restart.
        backend.close();
        backend = null;
        ShadowToast.reset();
        Robolectric.buildActivity(SignInActivity.class).setup();
        waitForToast("Failed to fetch system data");
    }

    @Test
    public void wrongCredentialsAreRefusedAndNothingIsStored() {
        submitLogin("asha@example.com", "not-her-password");
        waitForToast("Wrong Login Credentials");
        // A refused login must store no token and start no activity.
        assertFalse(prefs(Helpers.SHARED_PREF).contains("userToken"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void verifiedUserIsSignedInAndGoesHome() {
        Intent next = logIn("asha@example.com", "asha123");
        assertScreen(MainActivity.class, next);
        // The home intent carries the "sign" extra and FLAG_ACTIVITY_CLEAR_TOP. The session then
        // holds validity 1, the user id, the first name and a token.
        assertEquals("sign", next.getStringExtra("sign"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        SharedPreferences session = prefs(Helpers.SHARED_PREF);
        assertEquals(1, session.getInt("userValidity", 0));
        assertEquals(1, session.getInt("userId", 0));
        assertEquals("Asha", session.getString("userFirstName", null));
        assertNotNull(session.getString("userToken", null));
        // The password must not appear in any request line the backend logged.
        assertTrue(backend.log.stream().noneMatch(line -> line.contains("asha123")));
    }

    @Test
    public void unverifiedUserConfirmsTheOtpBeforeGoingHome() throws Exception {
        // Signing in by phone with an unverified account leads to the OTP screen, and the number
        // is passed on in the "pn" extra.
        Intent next = logIn("9000000002", "ravi123");
        assertScreen(OTPActivity.class, next);
        assertEquals("9000000002", next.getStringExtra("pn"));
        OTPActivity otp = launch(next);

        // An empty OTP is refused with a toast and sends no verify request; a wrong code is
        // refused as "Wrong OTP".
        click(otp, R.id.verifyBtn);
        waitForToast("Enter the OTP");
        assertTrue(backend.log.stream().noneMatch(line -> line.contains("/api/verify_otp")));

        type(otp, R.id.et_otp, "00000");
        click(otp, R.id.verifyBtn);
        waitForToast("Wrong OTP");

        // issuedOtp(2) gives the code issued for user 2, so entering it verifies the account and
        // leads home.
        type(otp, R.id.et_otp, issuedOtp(2));
        click(otp, R.id.verifyBtn);
        assertScreen(MainActivity.class, waitForStart());
        // verified now: the next login goes straight home
        assertScreen(MainActivity.class, logIn("ravi@example.com", "ravi123"));
        // No logged line may contain an otp= parameter, so the code must not travel in a form that
        // shows up there.
        assertTrue(backend.log.stream().noneMatch(line -> line.contains("otp=")));
    }

    private void requestReset(SignInActivity signIn, String phone) {
        click(signIn, R.id.forgotPasswordBtn);
        // The latest dialog is the forgot-password dialog this click just opened, so each call
        // fills and confirms a fresh one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone_fp)).setText(phone);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void passwordIsResetByPhoneAndOtp() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Three numbers are tried in turn: an empty one is refused as invalid, an unregistered one
        // gets "Check the Phone number..", and user 1's number starts the OTP screen with the
        // "fgt" extra.
        requestReset(signIn, "");
        waitForToast("Enter a valid number");
        requestReset(signIn, "9111111111");
        waitForToast("Check the Phone number..");
        requestReset(signIn, "9000000001");
        Intent next = waitForStart();
        assertScreen(OTPActivity.class, next);
        assertEquals("fgt", next.getStringExtra("fgt"));

        OTPActivity otp = launch(next);
        // The issued OTP plus a new password returns to sign-in. After that the old password is
        // refused and the new one leads home.
        type(otp, R.id.et_otp, issuedOtp(1));
        type(otp, R.id.et_new_password, "newSecret1");
        click(otp, R.id.verifyBtn);
        assertScreen(SignInActivity.class, waitForStart());
        assertTrue(backend.log.stream().noneMatch(line -> line.contains("newSecret1") || line.contains("otp=")));

        submitLogin("asha@example.com", "asha123");
        waitForToast("Wrong Login Credentials");
        assertScreen(MainActivity.class, logIn("asha@example.com", "newSecret1"));
    }

    @Test
    public void homeStoresTheUsersCourseAndOpensSubjectsAndLiveClasses() throws Exception {
        MainActivity home = launch(logIn("asha@example.com", "asha123"));
        // Both button clicks go to the same home activity, and each started intent is taken by its
        // own waitForStart.
        waitFor(() -> prefs(Helpers.SHARED_mycourse).getInt("mycourseID", 0) == 1);
        click(home, R.id.subjectsBtn);
        assertScreen(QuizSubListActivity.class, waitForStart());
        click(home, R.id.liveClassesBtn);
        assertScreen(LiveclassActivity.class, waitForStart());
    }

    @Test
    public void signUpLinkOpensSignUp() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.signUpLink);
        assertScreen(SignUpActivity.class, waitForStart());
    }
}
