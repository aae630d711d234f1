/*
 * Tests of the friends list and the screens reached from it: grouping by initial, the profile,
 * setting a remark, deleting a friend and sending feedback. Each test sets up friendships on the
 * in-process server and opens the screens through Robolectric. It then checks the rows, Datas and
 * the server's stored state.
 */
package com.sollebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollebex.app.base.Datas;
import com.sollebex.app.pages.friends.AddFriendActivity;
import com.sollebex.app.pages.friends.ChageMarkActivity;
import com.sollebex.app.pages.friends.FriendsActivity;
import com.sollebex.app.pages.friends.UserInfoActivity;
import com.sollebex.app.pages.friends.del.DelActivity;
import com.sollebex.app.pages.friends.del.FeedbackActivity;
import com.sollebex.app.pages.friends.new_friend.ApplyListActivity;

import host.Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

/** The friends list, a friend's profile, the remark, the delete and the feedback. */
public class FriendsTest extends AppTestBase {

    @Test
    public void friendsListIsGroupedByInitialAndOpensTheProfile() throws Exception {
        for (int i = 1; i <= 4; i++) Start.befriend(user(i), me);
        // A remark on 10003 moves that friend under the remark's initial instead of the nick
        // name's.
        Start.call(me, "friend/update/markname.json", "peer_uid=10003&mark_name=Zoe");
        FriendsActivity activity = friendsScreen();
        // Seven rows for four friends: a bracketed header precedes each initial's names, letters
        // in order, and a name in Chinese characters falls under its pinyin initial.
        assertEquals(Arrays.asList("[A]", "Alice", "Anna", "[L]", "李四", "[Z]", "Zoe"), rows(activity));
        assertEquals(4, Datas.getContacts().getData().size());

        ListView list = activity.findViewById(R.id.listview);
        // Row 4 is user(1)'s name, under the [L] header, so its profile shows ID:10002.
        list.getAdapter().getView(4, null, list).performClick();
        UserInfoActivity profile = next(activity, UserInfoActivity.class);
        assertEquals("ID:10002", ((TextView) profile.findViewById(R.id.id)).getText().toString());
        activity.findViewById(R.id.new_friend).performClick();
        next(activity, ApplyListActivity.class);
        activity.findViewById(R.id.add_friend).performClick();
        next(activity, AddFriendActivity.class);
    }

    @Test
    public void friendsListLoadsWhereTheLocaleWritesOtherDigits() throws Exception {
        Start.befriend(user(1), me);
        Locale locale = Locale.getDefault();
        // ar-EG formats numbers with Arabic-Indic digits by default; the list must still load the
        // same rows.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            assertEquals(Arrays.asList("[L]", "李四"), rows(friendsScreen()));
        } finally {
            // Restored in finally so later tests do not run under the changed default.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void profileShowsTheFriendAndOpensRemarkAndDelete() throws Exception {
        // A hand-built extra with both a nick name and a remark; the name field shows the remark.
        Intent intent = new Intent().putExtra("data", "{\"uid\":10003,\"nick_name\":\"王五\",\"mark_name\":\"Zoe\",\"avatar\":\"\"}");
        UserInfoActivity profile = start(UserInfoActivity.class, intent);
        assertEquals("Zoe", ((TextView) profile.findViewById(R.id.name)).getText().toString());

        profile.findViewById(R.id.mark).performClick();
        // Both follow-up screens receive the uid as a long extra; -1 would mean it was missing.
        assertEquals(10003L, next(profile, ChageMarkActivity.class).getIntent().getLongExtra("uid", -1));
        profile.findViewById(R.id.more).performClick();
        assertEquals(10003L, next(profile, DelActivity.class).getIntent().getLongExtra("uid", -1));
    }

    @Test
    public void remarkIsStoredAndMovesTheFriendToItsLetter() throws Exception {
        Start.befriend(user(1), me);
        Start.befriend(user(3), me);
        FriendsActivity friends = friendsScreen();
        // Passed as a long, matching how the profile sends it.
        ChageMarkActivity mark = start(ChageMarkActivity.class, new Intent().putExtra("uid", 10002L));
        EditText name = mark.findViewById(R.id.username);
        name.setText("Bob");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Start.waitFor(mark::isFinishing);

        // The open friends screen regroups without being reopened: 10002 leaves [L] and now sits
        // under [B].
        assertEquals(Arrays.asList("[A]", "Alice", "[B]", "Bob"), rows(friends));
        // The server's first list entry, which here is 10002, now stores the remark.
        assertEquals("Bob", Start.call(me, "friend/list.json", "").getAsJsonArray("data").get(0).getAsJsonObject().get("mark_name").getAsString());
    }

    @Test
    public void deleteConfirmedDropsTheFriendEverywhere() throws Exception {
        Start.befriend(user(1), me);
        Start.befriend(user(3), me);
        FriendsActivity friends = friendsScreen();
        // 10004 is user(3), the friend deleted here; user(1) stays.
        DelActivity del = start(DelActivity.class, new Intent().putExtra("uid", 10004L));
        del.findViewById(R.id.del).performClick();
        // Delete asks for confirmation in a dialog, and its ok button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Start.waitFor(del::isFinishing);

        // The dialog is dismissed, and the friend is gone from the rows, from Datas and from the
        // server list.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("[L]", "李四"), rows(friends));
        assertEquals(1, Datas.getContacts().getData().size());
        assertEquals(1, Start.call(me, "friend/list.json", "").getAsJsonArray("data").size());
    }

    @Test
    public void feedbackIsRecordedAndTheScreenCloses() throws Exception {
        DelActivity del = start(DelActivity.class, new Intent().putExtra("uid", 10002L));
        del.findViewById(R.id.feedback).performClick();
        // The feedback screen gets the same uid the delete screen was given.
        FeedbackActivity feedback = next(del, FeedbackActivity.class);
        assertEquals(10002L, feedback.getIntent().getLongExtra("uid", -1));
        EditText content = feedback.findViewById(R.id.username);
        content.setText("spam");
        content.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Start.waitFor(feedback::isFinishing);

        assertEquals("spam", server.feedback.get(0).get("content"));
        assertEquals("意见返回成功！我们会尽快处理！", ShadowToast.getTextOfLatestToast());

        // With the server stopped, a second submit fails: the failure toast appears and the screen
        // stays open.
        server.stop();
        FeedbackActivity failed = start(FeedbackActivity.class, feedback.getIntent());
        EditText again = failed.findViewById(R.id.username);
        again.setText("spam");
        again.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Start.waitFor(() -> "意见提交失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
    }
}
