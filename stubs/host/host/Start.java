/*
 * The host's part, played by Robolectric in place of an Android device: starts the friend-server
 * stand-in on a free port, points the RxVolley stand-in at it, leaves the first user of
 * stubs/users.json logged in as a login would (Datas holds the user, the preferences its
 * user_code), with the other users of the file as friends, starts the launcher FriendsActivity,
 * waits for the list and prints what the screen shows.
 * Run: mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollebex.app.R;
import com.sollebex.app.base.Datas;
import com.sollebex.app.models.UserInfoModel;
import com.sollebex.app.pages.friends.FriendsActivity;

import friendserver.FriendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static final String USERS_FILE = "stubs/users.json";

    @Test
    public void start() throws Exception {
        FriendServer server = startServer();
        JsonArray users = users();
        JsonObject me = users.get(0).getAsJsonObject();
        for (int i = 1; i < users.size(); i++) {
            befriend(users.get(i).getAsJsonObject(), me);
        }
        login(me);
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        System.out.println("Friends of " + me.get("nick_name").getAsString() + ":");
        for (String row : rows(list)) {
            System.out.println(row);
        }
        server.stop();
    }

    /** The friend server on a free port, with the app's requests pointed at it. */
    public static FriendServer startServer() throws Exception {
        FriendServer server = new FriendServer(0, USERS_FILE);
        System.setProperty("rxvolley.base", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    public static JsonArray users() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(USERS_FILE)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** What a login leaves: the user in Datas, its user_code in the preferences. */
    public static void login(JsonObject user) {
        Datas.setUserInfo(new Gson().fromJson("{\"code\":0,\"data\":" + user + "}", UserInfoModel.class));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_code", user.get("user_code").getAsString()).commit();
    }

    /** a asks b, b asks a back: the two are friends on the server. */
    public static void befriend(JsonObject a, JsonObject b) throws Exception {
        call(a, "friend/add.json", "peer_uid=" + b.get("uid"));
        call(b, "friend/add.json", "peer_uid=" + a.get("uid"));
    }

    /** One form request to the server as that user, as the app sends it; gives the JSON reply. */
    public static JsonObject call(JsonObject user, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("rxvolley.base") + "/api/v1/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("x-token", user.get("token").getAsString());
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("uid=" + user.get("uid") + (form.isEmpty() ? "" : "&" + form)).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds, as the device would, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    /** The list's rows as the screen shows them: "[A]" for a letter header, else the name. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.devider);
            rows.add(header.getVisibility() == View.VISIBLE ? "[" + header.getText() + "]"
                    : ((TextView) row.findViewById(R.id.username)).getText().toString());
        }
        return rows;
    }
}
