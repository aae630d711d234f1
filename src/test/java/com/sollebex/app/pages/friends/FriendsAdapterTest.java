/*
 * Tests how FriendsAdapter turns friends into rows under letter headers. It runs under Robolectric
 * to get an application Context. Friends are built from JSON through Gson into FriendModel. Each
 * test loads, reloads, adds, deletes or renames friends, then compares the rows with an expected
 * list. In that list a header is a row whose getItem is null, shown with the char from
 * getItemSort.
 */
package com.sollebex.app.pages.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.sollebex.app.event.user.Event_Update_Backname;
import com.sollebex.app.models.FriendModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The grouping rules of the friends list. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAdapterTest {

    /**
     * Each argument is "nick" or "nick/mark". Adding "/" and splitting with limit -1 always gives
     * at least two parts, so nickAndMark[1] is the mark or an empty string. "xx/Anna" becomes
     * "xx/Anna/" and then ["xx","Anna",""], while "Bob" gives ["Bob",""]. Uids are the positions
     * counted from 1, starting again at 1 on each call.
     */
    private static List<FriendModel.DataBean> friends(String... names) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < names.length; i++) {
            String[] nickAndMark = (names[i] + "/").split("/", -1);
            // Names go into the JSON unescaped, so they must hold no quote or backslash.
            json.append(i == 0 ? "" : ",").append("{\"uid\":").append(i + 1).append(",\"nick_name\":\"").append(nickAndMark[0])
                    .append("\",\"mark_name\":\"").append(nickAndMark[1]).append("\",\"avatar\":\"\"}");
        }
        return new Gson().fromJson(json.append("]}").toString(), FriendModel.class).getData();
    }

    /** The rows as getItem and getItemSort give them: "[X]" for a header, else the shown name. */
    private static List<String> rows(FriendsAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            FriendModel.DataBean friend = adapter.getItem(i);
            // Calls isEmpty on the mark name, so every friend shown must have a non-null mark name
            // by the time rows is called.
            rows.add(friend == null ? "[" + adapter.getItemSort(i) + "]"
                    : friend.getMark_name().isEmpty() ? friend.getNick_name() : friend.getMark_name());
        }
        return rows;
    }

    private static FriendsAdapter adapter(String... names) {
        // Robolectric's application serves as the adapter's Context.
        return new FriendsAdapter(friends(names), RuntimeEnvironment.getApplication());
    }

    @Test
    public void groupsByInitialOfMarkOrNickInLetterOrder() {
        FriendsAdapter adapter = adapter("Bob", "张三", "xx/Anna", "123");
        // The mark name Anna, not the nick xx, puts uid 3 under A. "123" gives no row at all when
        // it comes through the constructor, yet the next test shows it under a blank header when
        // it comes through update.
        assertEquals(Arrays.asList("[A]", "Anna", "[B]", "Bob", "[Z]", "张三"), rows(adapter));
        assertEquals(6, adapter.getCount());
        // Index 2 is the [B] header, so getItem gives null. Index 3 is Bob, the first name given,
        // hence uid 1. Index 4 is the [Z] header.
        assertNull(adapter.getItem(2));
        assertEquals(1, adapter.getItem(3).getUid());
        assertEquals('Z', adapter.getItemSort(4));
    }

    @Test
    public void loadedNameWithNoInitialGoesUnderABlankHeaderAndAReloadReplacesTheList() {
        // The constructor must accept a null list.
        FriendsAdapter adapter = new FriendsAdapter(null, RuntimeEnvironment.getApplication());
        adapter.update(friends("Bob", "123"));
        // Loading the same list twice must replace it rather than append, so each friend appears
        // once. The blank header sorts before B.
        adapter.update(friends("Bob", "123"));
        assertEquals(Arrays.asList("[ ]", "123", "[B]", "Bob"), rows(adapter));
    }

    @Test
    public void remarkMovesTheFriendAndDropsAnEmptiedGroup() {
        FriendsAdapter adapter = adapter("Bob", "Ben", "Cat");
        // Uid 99 matches no friend, so Xena never appears. Uid 1 (Bob) moves to Z. Uid 3 (Cat)
        // moves to D, which empties C and drops its header.
        adapter.update(new Event_Update_Backname("test", 99, "Xena"));
        adapter.update(new Event_Update_Backname("test", 1, "Zed"));
        adapter.update(new Event_Update_Backname("test", 3, "Dan"));
        assertEquals(Arrays.asList("[B]", "Ben", "[D]", "Dan", "[Z]", "Zed"), rows(adapter));
        // Ben renamed Bert stays under B, and the row changes in place.
        adapter.update(new Event_Update_Backname("test", 2, "Bert"));
        assertEquals(Arrays.asList("[B]", "Bert", "[D]", "Dan", "[Z]", "Zed"), rows(adapter));
        // An empty remark brings back the nick Bob, under B. Z is now empty, so its header is
        // dropped.
        adapter.update(new Event_Update_Backname("test", 1, ""));
        assertEquals(Arrays.asList("[B]", "Bert", "Bob", "[D]", "Dan"), rows(adapter));
    }

    @Test
    public void friendWithNoMarkNameLoadsAndTakesARemark() {
        FriendsAdapter adapter = new FriendsAdapter(null, RuntimeEnvironment.getApplication());
        // The JSON lacks mark_name; the adapter must still load this friend and then apply a
        // remark to it.
        adapter.update(Arrays.asList(new Gson().fromJson("{\"uid\":1,\"nick_name\":\"Bob\"}", FriendModel.DataBean.class)));
        adapter.update(new Event_Update_Backname("test", 1, "Zed"));
        assertEquals(Arrays.asList("[Z]", "Zed"), rows(adapter));
    }

    @Test
    public void deletingTheLastFriendOfALetterDropsItsHeader() {
        FriendsAdapter adapter = adapter("Bob", "Ben", "Cat");
        // del takes a uid. Deleting 3 (Cat) empties C, and deleting 1 (Bob) leaves only Ben under
        // B.
        adapter.del(3);
        adapter.del(1);
        assertEquals(Arrays.asList("[B]", "Ben"), rows(adapter));
    }

    @Test
    public void addedFriendWithANewLetterIsSortedIn() {
        FriendsAdapter adapter = adapter("Bob", "Dan");
        // Each friends() call numbers from 1, so Carl, Bill and 123 all share uid 1 with Bob. All
        // four still appear, so adding one friend does not replace another by uid.
        adapter.update(friends("Carl").get(0));
        adapter.update(friends("Bill").get(0));
        adapter.update(friends("123").get(0));
        // Bill follows Bob rather than coming first, so a friend added to an existing letter goes
        // after that letter's friends. The new letters C and blank are put in letter order.
        assertEquals(Arrays.asList("[ ]", "123", "[B]", "Bob", "Bill", "[C]", "Carl", "[D]", "Dan"), rows(adapter));
    }
}
