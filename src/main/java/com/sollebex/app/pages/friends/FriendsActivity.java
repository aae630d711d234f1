/*
 * Launcher screen that loads the friend list from the server, keeps the parsed reply in Datas and
 * feeds it to FriendsAdapter. It then keeps the list current through three EventBus events: a
 * remark change, an accepted request and a delete. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, so the handlers run only while it exists, each on the
 * main thread.
 */
package com.sollebex.app.pages.friends;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.kymjs.rxvolley.client.HttpCallback;
import com.sollebex.app.R;
import com.sollebex.app.base.BaseActivity;
import com.sollebex.app.base.Datas;
import com.sollebex.app.event.user.Event_Agree_Friend;
import com.sollebex.app.event.user.Event_Del_Friend;
import com.sollebex.app.event.user.Event_Update_Backname;
import com.sollebex.app.models.FriendModel;
import com.sollebex.app.pages.friends.new_friend.ApplyListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: the friends, grouped by initial letter, and the ways to new friends.
 */
public class FriendsActivity extends BaseActivity {

    FriendsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        // Starts with no rows; the list arrives later through update once the request succeeds.
        adapter = new FriendsAdapter(null, this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        findViewById(R.id.new_friend).setOnClickListener(v -> startActivity(new Intent(this, ApplyListActivity.class)));
        findViewById(R.id.add_friend).setOnClickListener(v -> startActivity(new Intent(this, AddFriendActivity.class)));
        // Registered before the first request is sent, so events posted while the list loads still
        // reach this screen.
        EventBus.getDefault().register(this);
        FriendPresenter.getInstance().getFriends(new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                adapter.update(keepContacts(t).getData());
            }
        });
    }

    /**
     * Parses a friend/list.json reply and keeps it as the app's contacts.
     */
    private static FriendModel keepContacts(String reply) {
        // One parse serves both Datas and the caller, so they hold the same object.
        FriendModel contacts = new Gson().fromJson(reply, FriendModel.class);
        Datas.setContacts(contacts);
        return contacts;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event_Update_Backname event) {
        adapter.update(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event_Agree_Friend event) {
        // Refetches the whole list rather than adding one row: Datas gets the fresh reply, while
        // the adapter receives only the friend whose uid matches the event, once per matching
        // entry.
        FriendPresenter.getInstance().getFriends(new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                for (FriendModel.DataBean friend : keepContacts(t).getData()) {
                    if (friend.getUid() == event.uid) {
                        adapter.update(friend);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event_Del_Friend event) {
        adapter.del(event.uid);
        if (Datas.getContacts() != null && Datas.getContacts().getData() != null) {
            Datas.getContacts().getData().removeIf(friend -> friend.getUid() == event.uid);
        }
    }
}
