/*
 * Checks the live class list and the screen that joins a class through the meeting SDK.
 * liveClassesOfAsha signs in, opens the list and waits for it to load, and the list tests check
 * row text and card colours. zoomLog collects every message logged under the "ZoomSDK" tag, which
 * is how the tests see whether the SDK was initialized and which meeting was joined under which
 * name. The join screen is launched twice from one intent so the tests can count initializations
 * across launches.
 */
package com.telravio.eclearninglms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.telravio.eclearninglms.Activities.LiveclassActivity;
import com.telravio.eclearninglms.Activities.ZoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class LiveclassTest extends AppTestBase {

    private static List<String> zoomLog() {
        // ShadowLog keeps the log calls made during the test, so this returns every message under
        // the tag, in the order it was logged.
        return ShadowLog.getLogsForTag("ZoomSDK").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static RecyclerView liveClassesOfAsha() {
        logIn("asha@example.com", "asha123");
        LiveclassActivity live = Robolectric.buildActivity(LiveclassActivity.class).setup().get();
        return loadedList(live, R.id.recyclerViewForLiveclasses);
    }

    @Test
    public void liveClassesOfTheUsersCoursesAreListed() {
        RecyclerView list = liveClassesOfAsha();
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Real Numbers revision", text(first, R.id.liveTitle));
        assertEquals("Mathematics", text(first, R.id.liveSubject));
        assertEquals("2026-12-14 10:00", text(first, R.id.liveFrom));
        assertEquals("2026-12-14 11:00", text(first, R.id.liveTo));
        assertEquals("upcoming", text(first, R.id.liveStatus));
        // The first two cards get different colours, the same first two values the chapter cards
        // use.
        assertEquals(Color.parseColor("#594CF5"), ((MaterialCardView) first.findViewById(R.id.liveCardView))
                .getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.parseColor("#F65053"), ((MaterialCardView) row(list, 1).findViewById(R.id.liveCardView))
                .getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void noLiveClassesSaysSoAndCloses() {
        // No one is signed in, so the list comes back empty and the screen reports it with a toast
        // and finishes.
        LiveclassActivity live = Robolectric.buildActivity(LiveclassActivity.class).setup().get();
        waitForToast("No live classes now..");
        assertTrue(live.isFinishing());
    }

    @Test
    public void liveClassIsJoinedUnderTheUsersNameAndTheSdkIsInitializedOnce() throws Exception {
        row(liveClassesOfAsha(), 0).performClick();
        Intent next = waitForStart();
        // The clicked row hands its meeting number and password to the join screen as extras.
        assertEquals("81234567890", next.getStringExtra("meetingNo"));
        assertEquals("maths10", next.getStringExtra("meetingPassword"));

        ZoomActivity zoom = launch(next);
        waitFor(zoom::isFinishing);
        assertEquals("Joining class", text(zoom.getWindow().getDecorView(), R.id.progressTextview));
        // The same intent is launched a second time; each launch must join, but initialization
        // must happen only once across both.
        ZoomActivity again = launch(next);
        waitFor(again::isFinishing);
        List<String> log = zoomLog();
        assertEquals(1, log.stream().filter(line -> line.startsWith("initialized")).count());
        // The join line carries the signed-in user's full name as the display name, once for each
        // of the two launches.
        assertEquals(2, log.stream().filter(line -> line.equals("join meeting 81234567890 password maths10 as Asha Menon")).count());
    }

    @Test
    public void unknownTokenIsRefusedBeforeJoining() {
        // No one is signed in, so there is no token. The screen must refuse with an authentication
        // toast and finish, and the empty SDK log shows it neither initialized nor joined.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomActivity.class)
                .putExtra("meetingNo", "81234567890").putExtra("meetingPassword", "maths10");
        ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, intent).setup().get();
        waitForToast("Authentication Error Occurred");
        assertTrue(zoom.isFinishing());
        assertTrue(zoomLog().isEmpty());
    }
}
