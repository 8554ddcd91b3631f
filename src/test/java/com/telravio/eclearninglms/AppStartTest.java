/*
 * Checks first launch with empty preferences. MainActivity must start SignInActivity and finish
 * itself, and the sign-in screen it starts must inflate its login email field and its title.
 */
package com.telravio.eclearninglms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telravio.eclearninglms.Activities.MainActivity;
import com.telravio.eclearninglms.Activities.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherWithNothingStoredOpensSignIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the intent MainActivity sends by pumping the main looper until it appears,
        // rather than reading it once.
        Intent next = waitForStart();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        SignInActivity signIn = launch(next);
        assertNotNull(signIn.findViewById(R.id.emailAddressForLogin));
        assertNotNull(signIn.findViewById(R.id.loginTitle));
    }
}
