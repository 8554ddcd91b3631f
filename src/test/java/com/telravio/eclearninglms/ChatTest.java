/*
 * Drives the chat screens end to end under Robolectric: a signed-in user moves from the home
 * screen to the thread list and then into one thread. The tests check which side each bubble sits
 * on, what sending does, and how empty or failed replies are reported. openThreadFromHome chains
 * the three screens, taking each started intent from waitForStart and launching it, so each step
 * needs the previous screen to have started the next one. assertBubble checks the text, side and
 * background drawable of one message row, and the backend's request log shows whether a send
 * reached "/api/send_new_private_message".
 */
package com.telravio.eclearninglms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.eclearninglms.Activities.MainActivity;
import com.telravio.eclearninglms.chatRoom.ChatTestActivity;
import com.telravio.eclearninglms.chatRoom.MessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends AppTestBase {

    /** Asha (user 1) signs in and opens her thread with Meera (user 3): Home, Messages, the row. */
    private static ChatTestActivity openThreadFromHome() throws Exception {
        MainActivity home = launch(logIn("asha@example.com", "asha123"));
        click(home, R.id.messagesBtn);
        MessageListActivity threads = launch(waitForStart());
        ListView list = threads.findViewById(R.id.threadList);
        // Waits for an adapter to be attached, since the count and item checks below would
        // otherwise read a list with nothing in it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        assertEquals("Meera Nair", list.getItemAtPosition(0));
        // performItemClick with a null view and id 0 still fires the list's item-click listener
        // for row 0, and the thread screen it starts is picked up by the next waitForStart.
        list.performItemClick(null, 0, 0);
        return launch(waitForStart());
    }

    private static void assertBubble(View row, String message, int side, int bubble) {
        TextView text = row.findViewById(R.id.chatmessage);
        assertEquals(message, text.getText().toString());
        // The side is read from the LinearLayout params of the text view, so the cast fails if the
        // message row stops holding its text inside a LinearLayout.
        assertEquals(side, ((LinearLayout.LayoutParams) text.getLayoutParams()).gravity);
        // Robolectric records the resource id a drawable was inflated from, which tells incoming
        // and outgoing bubbles apart without comparing pixels.
        assertEquals(bubble, shadowOf(text.getBackground()).getCreatedFromResId());
    }

    @Test
    public void threadShowsOwnMessagesRightAndTheOthersLeft() throws Exception {
        ChatTestActivity chat = openThreadFromHome();
        assertEquals("Meera Nair", text(chat.getWindow().getDecorView(), R.id.sendUserName));
        RecyclerView list = loadedList(chat, R.id.recyclerchatroom);
        assertEquals(2, list.getAdapter().getItemCount());
        View theirs = row(list, 0);
        assertBubble(theirs, "Please revise chapter 1 before the class.", Gravity.LEFT, R.drawable.shape_incoming_message);
        // The other person's message shows "Read", while the user's own message in row 1 shows an
        // empty status.
        assertEquals("Read", text(theirs, R.id.read_status));
        View mine = row(list, 1);
        assertBubble(mine, "Sure, thank you!", Gravity.RIGHT, R.drawable.shape_outcoming_message);
        assertEquals("", text(mine, R.id.read_status));
        // A last visible position of 1 means the list is scrolled to its final message, the second
        // of two.
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void sentMessageEndsTheReloadedThread() throws Exception {
        ChatTestActivity chat = openThreadFromHome();
        RecyclerView list = loadedList(chat, R.id.recyclerchatroom);
        click(chat, R.id.fab_send);
        // Gives any request the empty send might have queued a chance to reach the log, so the
        // check after it cannot pass too early.
        waitFor(() -> true);
        assertTrue(backend.log.stream().noneMatch(line -> line.contains("/api/send_new_private_message")));

        type(chat, R.id.et_msg, "See you at 10");
        click(chat, R.id.fab_send);
        // After a send the thread reloads, so the wait is for the count to rise from 2 to 3, with
        // the new message as the last row, index 2.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertBubble(row(list, 2), "See you at 10", Gravity.RIGHT, R.drawable.shape_outcoming_message);
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_msg));
        // The request must carry the sender as userID=1 and the receiver as receiver=3, the two
        // ends of the thread opened from home.
        assertTrue(backend.log.stream().anyMatch(line -> line.contains("/api/send_new_private_message")
                && line.contains("userID=1") && line.contains("receiver=3")));
    }

    @Test
    public void failedRepliesAreTold() {
        logIn("asha@example.com", "asha123");
        // The thread screen is opened directly with a thread and sender the backend has no data
        // for, so the load gives "No data fetched.." and the later send gives "Please Try
        // Again..".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatTestActivity.class)
                .putExtra("msg_tc", "no-such-thread").putExtra("sender_id", "99").putExtra("sender_name", "Nobody");
        ChatTestActivity chat = Robolectric.buildActivity(ChatTestActivity.class, intent).setup().get();
        waitForToast("No data fetched..");
        type(chat, R.id.et_msg, "Hello?");
        click(chat, R.id.fab_send);
        waitForToast("Please Try Again..");
    }

    @Test
    public void userWithNoThreadIsToldSo() {
        logIn("ravi@example.com", "ravi123");
        // This user has no threads, so the list screen reports it with a toast and finishes
        // instead of showing an empty list.
        MessageListActivity threads = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        waitForToast("No messages..");
        assertTrue(threads.isFinishing());
    }
}
