/*
 * Robolectric tests of the add-friend screen against the in-process friend server: search by phone
 * number or name, the expired-login redirect, reading back the user's own QR code, scanning codes
 * and refusing the camera permissions. Helpers start AddFriendActivity and drive it through its
 * search box or scan button. They wait for the server's reply before asserting which screen or
 * toast followed.
 */
package com.sollebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollebex.app.base.Datas;
import com.sollebex.app.login.TelActivity;
import com.sollebex.app.pages.friends.AddFriendActivity;
import com.sollebex.app.pages.friends.AddUserInfoActivity;
import com.sollebex.app.pages.friends.UserInfoActivity;
import com.sollebex.app.util.AESTool;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import cn.bertsir.zbar.QrManager;
import host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, my QR code and the scan of a friend's. */
public class AddFriendTest extends AppTestBase {

    /**
     * The three permissions the scan asks for; scan grants them all, while deniedPermissionsToast
     * answers with all three denied.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Activity search(String text) throws Exception {
        AddFriendActivity activity = start(AddFriendActivity.class, new Intent());
        EditText search = activity.findViewById(R.id.search);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait ends on whichever comes first, the screen finishing or any toast.
        Start.waitFor(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void searchRoutesStrangersAndFriends() throws Exception {
        // A phone-number search for a user who is no friend opens the stranger profile, whose msg
        // field shows that user's nick name.
        AddUserInfoActivity stranger = next(search("13800000003"), AddUserInfoActivity.class);
        assertEquals("王五", ((TextView) stranger.findViewById(R.id.msg)).getText().toString());

        // Befriending and loading the friends screen first puts the contacts in Datas before the
        // name search runs.
        Start.befriend(user(1), me);
        friendsScreen();
        // user(1) has uid 10002, so the friend profile shows ID:10002.
        UserInfoActivity friend = next(search("李四"), UserInfoActivity.class);
        assertEquals("ID:10002", ((TextView) friend.findViewById(R.id.id)).getText().toString());
    }

    @Test
    public void searchThatFindsNobodyToasts() throws Exception {
        // A search with no match stays on the screen, shows the not-found toast and starts
        // nothing.
        Activity activity = search("nobody");
        assertEquals("未找到联系人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void expiredLoginClearsDataAndOpensPhoneLogin() throws Exception {
        // deepCopy keeps me intact; only the logged-in copy carries the expired token.
        JsonObject expired = me.deepCopy();
        expired.addProperty("token", "expired");
        Start.login(expired);
        Activity activity = search("李四");
        Start.waitFor(activity::isFinishing);
        // The expired reply must have cleared the stored user by the time the phone-login screen
        // is launched.
        assertNull(Datas.getUserInfo());
        TelActivity login = next(activity, TelActivity.class);
        ViewGroup content = login.findViewById(android.R.id.content);
        assertEquals("手机号登录", ((TextView) content.getChildAt(0)).getText().toString());
    }

    /** The code that the dialog shows, read back from its bitmap as a camera would. */
    private String myCode() throws Exception {
        AddFriendActivity activity = start(AddFriendActivity.class, new Intent());
        activity.findViewById(R.id.qr).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("张三", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals("用户ID：10001", ((TextView) dialog.findViewById(R.id.mid)).getText().toString());
        // getPixels fills one ARGB int per pixel, row by row with a stride equal to the width,
        // which is the layout RGBLuminanceSource expects.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void myQrCodeHoldsMyEncryptedUserCode() throws Exception {
        // The code is Base64 text of the AES ciphertext; decrypting it gives the add-friend prefix
        // followed by the user's uid, 10001.
        byte[] text = AESTool.decrypt(Base64.decode(myCode(), Base64.DEFAULT), "your-aes-key-16b");
        assertEquals("sannew:add_friend:code10001", new String(text));
    }

    private AddFriendActivity scan(String text) throws Exception {
        // Granting the permissions up front lets the scan button go straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AddFriendActivity activity = start(AddFriendActivity.class, new Intent());
        activity.findViewById(R.id.set).performClick();
        // Retries delivering the text until scanned returns true.
        Start.waitFor(() -> QrManager.getInstance().scanned(text));
        return activity;
    }

    @Test
    public void scanningAFriendsCodeOpensThatUser() throws Exception {
        // The code is made while user 0 is logged in, then scanned by user(1), to whom uid 10001
        // is a stranger.
        String code = myCode();
        Start.login(user(1));
        AddFriendActivity activity = scan(code);
        Start.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        AddUserInfoActivity found = next(activity, AddUserInfoActivity.class);
        assertEquals("ID:10001", ((TextView) found.findViewById(R.id.id)).getText().toString());
    }

    @Test
    public void scannedTextThatIsNoAddFriendCodeSendsNothing() throws Exception {
        // The same plaintext encrypted under a different key makes AESTool.decrypt with the app's
        // key return an empty array. The second input is not Base64 ciphertext at all, and neither
        // may start a screen.
        String other = Base64.encodeToString(AESTool.encrypt("sannew:add_friend:code10002", "another-key-16by"), Base64.DEFAULT);
        for (String text : new String[] {other, "https://example.com/add?id=10002"}) {
            AddFriendActivity activity = scan(text);
            // The waits around the pause give any lookup time to finish, so the null check below
            // does not pass merely by running early.
            Start.waitFor(() -> true);
            Thread.sleep(500);
            Start.waitFor(() -> true);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void deniedPermissionsToast() throws Exception {
        AddFriendActivity activity = start(AddFriendActivity.class, new Intent());
        activity.findViewById(R.id.set).performClick();
        Start.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        BridgeActivity bridge = next(activity, BridgeActivity.class);
        // One denied result per requested permission, in PERMISSIONS order.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        bridge.onRequestPermissionsResult(1, PERMISSIONS, denied);
        Start.waitFor(() -> "请授权".equals(ShadowToast.getTextOfLatestToast()));
    }
}
