package com.telravio.eclearninglms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.eclearninglms.chatRoom.ChatTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends AppTestBase {

    /** Asha (user 1) signs in and opens a thread with the given user. */
    private static ChatTestActivity openThread(String code, String otherId) {
        logIn("asha@example.com", "asha123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatTestActivity.class)
                .putExtra("msg_tc", code).putExtra("sender_id", otherId).putExtra("sender_name", "Meera Nair");
        return Robolectric.buildActivity(ChatTestActivity.class, intent).setup().get();
    }

    private static void assertBubble(View row, String message, int side, int bubble) {
        TextView text = row.findViewById(R.id.chatmessage);
        assertEquals(message, text.getText().toString());
        assertEquals(side, ((LinearLayout.LayoutParams) text.getLayoutParams()).gravity);
        assertEquals(bubble, shadowOf(text.getBackground()).getCreatedFromResId());
    }

    @Test
    public void threadShowsOwnMessagesRightAndTheOthersLeft() {
        ChatTestActivity chat = openThread("5f2a9c1e", "3");
        assertEquals("Meera Nair", text(chat.getWindow().getDecorView(), R.id.sendUserName));
        RecyclerView list = loadedList(chat, R.id.recyclerchatroom);
        assertEquals(2, list.getAdapter().getItemCount());
        View theirs = row(list, 0);
        assertBubble(theirs, "Please revise chapter 1 before the class.", Gravity.LEFT, R.drawable.shape_incoming_message);
        assertEquals("Read", text(theirs, R.id.read_status));
        View mine = row(list, 1);
        assertBubble(mine, "Sure, thank you!", Gravity.RIGHT, R.drawable.shape_outcoming_message);
        assertEquals("", text(mine, R.id.read_status));
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void sentMessageEndsTheReloadedThread() {
        ChatTestActivity chat = openThread("5f2a9c1e", "3");
        RecyclerView list = loadedList(chat, R.id.recyclerchatroom);
        click(chat, R.id.fab_send);
        waitFor(() -> true);
        assertTrue(backend.log.stream().noneMatch(line -> line.contains("/api/send_new_private_message")));

        type(chat, R.id.et_msg, "See you at 10");
        click(chat, R.id.fab_send);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertBubble(row(list, 2), "See you at 10", Gravity.RIGHT, R.drawable.shape_outcoming_message);
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_msg));
        assertTrue(backend.log.stream().anyMatch(line -> line.contains("/api/send_new_private_message")
                && line.contains("userID=1") && line.contains("receiver=3")));
    }

    @Test
    public void failedRepliesAreTold() {
        ChatTestActivity chat = openThread("no-such-thread", "99");
        waitForToast("No data fetched..");
        type(chat, R.id.et_msg, "Hello?");
        click(chat, R.id.fab_send);
        waitForToast("Please Try Again..");
    }
}
