/*
 * Tests of sending friend requests from the stranger profile and of answering received ones in the
 * request list. They check the toasts, the server's stored requests and how the friends screen
 * picks up a new friend through EventBus.
 */
package com.sollebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollebex.app.event.sys.Event_new_friend;
import com.sollebex.app.event.user.Event_Agree_Friend;
import com.sollebex.app.pages.friends.AddUserInfoActivity;
import com.sollebex.app.pages.friends.FriendsActivity;
import com.sollebex.app.pages.friends.new_friend.ApplyListActivity;
import com.sollebex.app.util.PreferenceUtil;

import host.Start;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A friend request sent, and the requests received. */
public class FriendRequestsTest extends AppTestBase {

    private AddUserInfoActivity sendRequestTo(int index) throws Exception {
        // The stranger profile's data extra is built from the server's own search reply for the
        // target's uid.
        Intent intent = new Intent().putExtra("data", Start.call(me, "friend/search.json", "search_str=" + user(index).get("uid"))
                .getAsJsonObject("data").toString());
        AddUserInfoActivity activity = start(AddUserInfoActivity.class, intent);
        activity.findViewById(R.id.send).performClick();
        Start.waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void requestToSomeoneWhoAskedMeMakesUsFriends() throws Exception {
        FriendsActivity friends = friendsScreen();
        // user(1) asks me first, so my request to user(1) completes the pair instead of waiting.
        Start.call(user(1), "friend/add.json", "peer_uid=10001");
        sendRequestTo(1);
        assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());
        // The friends screen, opened before, gains its header and the new name without a reload.
        Start.waitFor(() -> rows(friends).size() == 2);
        assertEquals(Arrays.asList("[L]", "李四"), rows(friends));
    }

    @Test
    public void pendingRequestClosesTheScreenWithoutEvent() throws Exception {
        sendRequestTo(2);
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        // A request still pending posts no sticky agree event.
        assertNull(EventBus.getDefault().getStickyEvent(Event_Agree_Friend.class));
        // The request is stored on the server: user(2)'s own request list holds exactly one entry.
        assertEquals(1, Start.call(user(2), "friend/request_list.json", "").getAsJsonArray("data").size());
    }

    @Test
    public void acceptingARequestBringsTheFriendToTheList() throws Exception {
        // A stale value beforehand shows that opening the request list resets it to -1.
        PreferenceUtil.commitLong("new_friend_id", 7);
        FriendsActivity friends = friendsScreen();
        Start.call(user(1), "friend/add.json", "peer_uid=10001");
        ApplyListActivity requests = start(ApplyListActivity.class, new Intent());
        // Opening the list posts a sticky Event_new_friend with isNew false.
        assertFalse(EventBus.getDefault().getStickyEvent(Event_new_friend.class).isNew);
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(requests).getLong("new_friend_id", 0));
        ListView list = requests.findViewById(R.id.listview);
        Start.waitFor(() -> list.getAdapter().getCount() == 1);

        // getView builds a fresh row for position 0; its agree button and its name label share one
        // parent.
        TextView agree = list.getAdapter().getView(0, null, list).findViewById(R.id.agree);
        assertEquals("李四", ((TextView) ((View) agree.getParent()).findViewById(R.id.msg_name)).getText().toString());
        agree.performClick();
        // These are checked right after the click, before the wait for the server.
        assertEquals("已同意", agree.getText().toString());
        assertFalse(agree.isEnabled());
        Start.waitFor(() -> rows(friends).size() == 2);
        assertEquals("同意添加好友成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("[L]", "李四"), rows(friends));
        // Rebuilding the row still shows it disabled, so the accepted state survives a re-render.
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.agree).isEnabled());
    }

    @Test
    public void acceptedRequestIsShownDisabled() throws Exception {
        // The request was already accepted on the server, so the list shows it as accepted from
        // the start.
        Start.befriend(user(1), me);
        ApplyListActivity requests = start(ApplyListActivity.class, new Intent());
        ListView list = requests.findViewById(R.id.listview);
        Start.waitFor(() -> list.getAdapter().getCount() == 1);
        TextView agree = list.getAdapter().getView(0, null, list).findViewById(R.id.agree);
        assertEquals("已同意", agree.getText().toString());
        assertFalse(agree.isEnabled());
    }
}
