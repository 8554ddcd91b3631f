package com.telravio.eclearninglms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.eclearninglms.Activities.SignInActivity;

import lmsbackend.LmsBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Starts the LMS backend stand-in on stubs/backend/lms-data.json for each test, and drives the app
 * as a user would: screens are started from the intents the app itself sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String DATA = "stubs/backend/lms-data.json";
    protected LmsBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Every test gets a fresh backend loaded from DATA.
        backend = start(DATA);
    }

    @After
    public void stopBackend() {
        // start may have thrown in startBackend, which leaves backend null.
        if (backend != null) {
            backend.close();
        }
    }

    protected static LmsBackend start(String dataFile) throws Exception {
        // The keystore path comes from the test.tls.keystore system property. 443 is the default
        // port for the app's https base URLs.
        return new LmsBackend(dataFile, System.getProperty("test.tls.keystore"), 443);
    }

    /** Restarts the backend on a data file that holds only this JSON. */
    protected void restartWith(String json) throws Exception {
        // The old backend has to close first, because the new one binds the same port.
        backend.close();
        Path file = Files.createTempFile("lms-data", ".json");
        Files.writeString(file, json);
        backend = start(file.toString());
    }

    /**
     * Runs what is queued on the main looper (where Retrofit posts its callbacks) until the
     * condition holds, for 10 s at most.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // 10 s in nanoseconds is 10 × 10^9.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idling before each check delivers any callback that has already been posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                // The short sleep gives the network thread time to finish and post the next
                // callback.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent waitForStart() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the same intent is never
        // returned twice.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        // This cast is unchecked, so T is whatever type the caller assigns the result to.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The screen's list, once the app has given it its adapter. */
    protected static RecyclerView loadedList(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The view of a list's row, after laying the list out on a phone-sized screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The row must fall within the 1080 × 4000 layout. Otherwise no holder exists for it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Fills in SignInActivity's form and presses "Log in". */
    protected static SignInActivity submitLogin(String login, String password) {
        // Each call builds a new SignInActivity with an empty form.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.emailAddressForLogin, login);
        type(signIn, R.id.passwordForLogin, password);
        click(signIn, R.id.logInBtn);
        return signIn;
    }

    /** Logs in and returns the intent SignInActivity sent on (MainActivity, or OTPActivity). */
    protected static Intent logIn(String login, String password) {
        submitLogin(login, password);
        return waitForStart();
    }

    /** The OTP the backend last issued to the user, from its log. */
    protected String issuedOtp(int userId) {
        String otp = null;
        // Later lines overwrite earlier ones, so the last OTP issued is returned. If none was
        // logged, the result is null.
        for (String line : backend.log) {
            // The trailing space keeps user 1 from matching lines for user 12.
            if (line.startsWith("OTP for user " + userId + " ")) {
                // The OTP is the last space-separated word, so a line ending in " 123456" gives
                // "123456".
                otp = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return otp;
    }
}
