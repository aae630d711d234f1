/*
 * Shared Robolectric setup: each test gets a fresh friend server with user 0 logged in as me.
 * Every activity a test opens through start is remembered and destroyed afterwards. next follows
 * an activity's last launch intent into a real started activity, and friendsScreen waits until the
 * launcher has stored its contacts.
 */
package com.sollebex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sollebex.app.base.Datas;
import com.sollebex.app.pages.friends.FriendsActivity;

import friendserver.FriendServer;
import host.Start;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend server in-process, the first user of its file logged in, and the activities that a
 * test starts, destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected FriendServer server;
    protected JsonObject me;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Start.startServer();
        me = user(0);
        Start.login(me);
    }

    @After
    public void stopAll() {
        // Destroying first runs each onDestroy, so FriendsActivity unregisters from EventBus
        // before sticky events, Datas and the server are cleared for the next test.
        for (ActivityController<?> controller : started) controller.destroy();
        EventBus.getDefault().removeAllStickyEvents();
        Datas.clearData();
        server.stop();
    }

    protected static JsonObject user(int index) throws Exception {
        // Tests rely on user(i) having uid 10001 + i, so user(1) is 10002.
        return Start.users().get(index).getAsJsonObject();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts the activity that from asked for, checking that it is of that type. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second call returns the launch after
        // it; the intent itself is reused so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The launcher, once its list has come from the server. */
    protected FriendsActivity friendsScreen() throws Exception {
        FriendsActivity activity = start(FriendsActivity.class, new Intent());
        // Contacts become non-null only after keepContacts has parsed the reply.
        Start.waitFor(() -> Datas.getContacts() != null);
        return activity;
    }

    protected static List<String> rows(Activity activity) {
        return Start.rows(activity.findViewById(R.id.listview));
    }
}
