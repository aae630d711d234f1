/*
 * Lets the signed-in user find another user, either by typed search or by scanning a QR code, and
 * shows the user's own add-friend QR code. Both lookup paths POST the stored token and uid to the
 * server, then compare the returned uid with the cached contact list in Datas. A match opens
 * UserInfoActivity with that contact serialized by Gson; otherwise AddUserInfoActivity receives
 * the server's raw data object. The own QR code wraps a colon-separated payload that is
 * AES-encrypted and then Base64-encoded, and scanning reverses exactly that encoding, so the
 * prefix and key in qrCreate and qrScan must stay in step. Scanning starts only after the
 * permission request is granted.
 */
package com.sollebex.app.pages.friends;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import cn.bertsir.zbar.utils.QRUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.sollebex.app.R;
import com.sollebex.app.base.BaseActivity;
import com.sollebex.app.base.Datas;
import com.sollebex.app.login.TelActivity;
import com.sollebex.app.util.AESTool;
import com.sollebex.app.util.GlideRoundTransform;
import com.sollebex.app.util.PreferenceUtil;
import com.sollebex.app.util.SizeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen hosting search, own-code display and scanning. Apart from the log tag it keeps no state
 * of its own and reads user and contact data from Datas each time it needs them.
 */
public class AddFriendActivity extends BaseActivity {

    String TAG = "AddFriendActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // Light status-bar icons exist only from API 23 (M). The flag lets the window draw its own
        // status-bar background, and the app bar padding below keeps content out from under the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Top padding equals the status bar height, so the app bar's content starts just below the
        // system bar.
        findViewById(R.id.appBarLayout).setPadding(0, SizeUtil.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        final EditText search = findViewById(R.id.search);
        ((TextView) findViewById(R.id.mid)).setText("我的一昙ID：" + Datas.getUserInfo().getData().getUid());
        findViewById(R.id.qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCreate();
            }
        });
        findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qrScan is reached only from the granted callback. The denied callback only shows
                // a toast, so nothing is scanned without camera and storage access; the scan
                // config enables picking from the album.
                AndPermission.with(AddFriendActivity.this)
                        .runtime()
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .onGranted(permissions -> {
                            qrScan();
                        })
                        .onDenied(permissions -> {
                            Toast.makeText(AddFriendActivity.this, "请授权", Toast.LENGTH_LONG).show();
                        })
                        .start();
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter comes as key-down and key-up; the down alone sends.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) return true;
                // Handles the search reply on success. Code 0 routes to a profile screen and then
                // finishes this one; other codes show toasts. A JSON parse error is only printed.
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        Log.i("searchUser", "onSuccess: " + t);
                        try {
                            final JSONObject object = new JSONObject(t);
                            int code = object.getInt("code");
                            // Code 0 carries the found user in "data"; its long uid is what gets
                            // compared against the cached contacts.
                            if (code == 0){
                                final long uid = object.getJSONObject("data").getLong("uid");

                                // With no cached contacts the user cannot already be a friend, so
                                // the raw data goes straight to the add screen without scanning a
                                // list.
                                if (Datas.getContacts() == null || Datas.getContacts().getData() == null || Datas.getContacts().getData().size() <= 0){

                                    Intent intent = new Intent(AddFriendActivity.this, AddUserInfoActivity.class);
                                    intent.putExtra("data", object.getString("data"));
                                    startActivity(intent);
                                    finish();

                                }else {
                                    boolean isFriend = false;
                                    // Linear scan comparing long uids. The first match opens the
                                    // friend's profile with the cached contact as Gson JSON, and
                                    // break stops any further intent.
                                    for (int i = 0; i < Datas.getContacts().getData().size(); i++) {
                                        if (Datas.getContacts().getData().get(i).getUid() == uid){
                                            Intent intent = new Intent(AddFriendActivity.this, UserInfoActivity.class);
                                            intent.putExtra("data", new Gson().toJson(Datas.getContacts().getData().get(i)));
                                            startActivity(intent);
                                            finish();
                                            isFriend = true;
                                            break;
                                        }
                                    }
                                    // No contact matched, so the found user is treated as a
                                    // stranger and passed on as the server's own data string.
                                    if (!isFriend){
                                        Intent intent = new Intent(AddFriendActivity.this, AddUserInfoActivity.class);
                                        intent.putExtra("data", object.getString("data"));
                                        startActivity(intent);
                                        finish();
                                    }
                                }


                            }else {
                                // Every non-zero code shows this toast. Code 100 additionally
                                // shows the session-expired toast and ends the session.
                                Toast.makeText(AddFriendActivity.this, "未找到联系人", Toast.LENGTH_LONG).show();
                                if (code == 100){
                                    Toast.makeText(AddFriendActivity.this, "登录失效，请重新登录！", Toast.LENGTH_LONG).show();
                                    // Session data is wiped before the login screen opens, and
                                    // this activity finishes so back does not return to it.
                                    Datas.clearData();
                                    startActivity(new Intent(AddFriendActivity.this, TelActivity.class));
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Log.i("addFriend", "onFailure: " + error.getMessage());
                    }
                };

                // Form fields are the caller's uid and the field's current text; the token travels
                // as the x-token header.
                HttpParams params = new HttpParams();
                params.putHeaders("x-token", Datas.getUserInfo().getData().getToken());
                params.put("uid", Datas.getUserInfo().getData().getUid() + "");
                params.put("search_str", search.getText().toString());

                // shouldCache(false) makes each search go to the network, so a repeated query sees
                // fresh results.
                new RxVolley.Builder()
                        .url("https://imapi.messenger.example/api/v1/friend/search.json")
                        .httpMethod(RxVolley.Method.POST)
                        .contentType(RxVolley.ContentType.FORM)
                        .params(params)
                        .shouldCache(false)
                        .callback(callback)
                        .encoding("UTF-8")
                        .doTask();
                // Returning true consumes the editor action, so the keyboard does not apply its
                // default handling as well.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking: every onResume is paired with the onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Builds the encrypted add-friend code for the current user and shows it in a dialog together
     * with avatar, nickname and uid.
     */
    private void qrCreate(){
        // Three colon-separated fields; a stored user_code of "abc" gives "sannew:add_friend:abc",
        // which qrScan later splits into exactly these three parts.
        String payload = "sannew:add_friend:" + PreferenceUtil.getString("user_code", "");
        Log.e(TAG, "qrCreate: " + payload);
        // Base64.DEFAULT may insert line breaks and a trailing newline; qrScan decodes with the
        // same flag, which accepts them.
        String  str = Base64.encodeToString(AESTool.encrypt(payload, "your-aes-key-16b"), Base64.DEFAULT);
        Log.e(TAG, "qrCreate: " + str);
        // A dialog is built only when encoding yields text; otherwise the click does nothing.
        if (str != null &&  !str.equals("")){
            // The encoded text becomes a 1024×1024 QR bitmap.
            Bitmap qrCode = QRUtils.getInstance().createQRCode(str, 1024, 1024);
            // Inflated with a null root, so the layout's root parameters are not applied; the
            // dialog size is set on the window below instead.
            View inflate =  LayoutInflater.from(this).inflate(R.layout.pop_show_qrcode, null);
            ((ImageView)inflate.findViewById(R.id.img)).setImageBitmap(qrCode);
            ImageView iv = inflate.findViewById(R.id.icon);
            TextView name = inflate.findViewById(R.id.name);
            TextView mid = inflate.findViewById(R.id.mid);
            // Avatar load falls back to the default drawable on error, rounds corners via
            // GlideRoundTransform and keeps the transformed image in the disk cache.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.ava)
                    .transform(new GlideRoundTransform(this, 4))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(this).
                    load(Datas.getUserInfo().getData().getAvatar())
                    .apply(options)
                    .into(iv);
            name.setText(Datas.getUserInfo().getData().getNick_name());
            mid.setText("用户ID：" + Datas.getUserInfo().getData().getUid());
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setView(inflate)
                    .create();
            Window window = alertDialog.getWindow();
            // Replaces the default dialog background with the rounded white drawable.
            window.setBackgroundDrawableResource(R.drawable.circle_white_10);
            if(alertDialog != null && window != null ){
                // Edits the window's attribute object in place before show(): wrap content on both
                // axes and centered.
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                if(params != null){
                    //设置对话框的宽高
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                }
            }
            alertDialog.show();
        }
    }
    /**
     * Opens the scanner. A scanned text is accepted only if it decrypts to a payload with the same
     * prefix qrCreate writes; it is then resolved on the server.
     */
    private void qrScan(){
        // Scanner appearance and behaviour: title, torch and album buttons, white frame and line,
        // sound on success, cropping after an album pick, and recognition limited to the frame.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("(识别二维码)")//扫描框下文字
                .setShowDes(false)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示标题
                .setShowAlbum(true)//显示从相册选择按钮
                .setCornerColor(Color.WHITE)//设置扫描框颜色
                .setLineColor(Color.WHITE)//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(1)//设置扫码类型
                .setScanViewType(1)//设置扫描框类型
                .setCustombarcodeformat(25)//自定义条码格式
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setNeedCrop(true)//从相册选择二维码之后再次截取二维码
                .setIsOnlyCenter(true)//是否只识别框中内容
                .setTitleText("扫描二维码")//设置Tilte的文字
                .setTitleBackgroudColor(Color.TRANSPARENT)//设置标题背景颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();
        QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                byte[] bytes;
                try {
                    // Reverses qrCreate: Base64-decode, then decrypt with the same key. Both steps
                    // must match the encoding side or nothing will ever parse.
                    bytes = AESTool.decrypt(Base64.decode(result.getBytes(), Base64.DEFAULT), "your-aes-key-16b");
                } catch (IllegalArgumentException e) {
                    // Not Base64, so not a code of this app: ignored like any other.
                    return;
                }
                Log.e(TAG, "onScanSuccess: 扫描二维码 payload " +  new String(bytes));
                // "sannew:add_friend:abc" splits into ["sannew", "add_friend", "abc"]. Fewer than
                // three parts means the text is not a friend code, so it is dropped silently.
                String[] split = new String(bytes).split(":");
                if ( split == null || split.length < 3){
                    return;
                }
                Log.e(TAG, "onScanSuccess: " + split[0]);
                Log.e(TAG, "onScanSuccess: " + split[1]);
                Log.e(TAG, "onScanSuccess: " + split[2]);
                // Only the first two fields are checked locally. The third field is not used here,
                // because the server receives the whole scanned text.
                if (split[0].equals("sannew") && split[1].equals("add_friend")){
                    // Same routing as search, but it also requires cmd "add_friend", and this
                    // screen stays open beneath the opened profile.
                    HttpCallback callback = new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            Log.e(TAG, "onSuccess: 扫描二维码" + t);
                            try {
                                JSONObject jsonObject = new JSONObject(t);
                                int code = jsonObject.getInt("code");
                                // Any other code or cmd falls through without a message.
                                if (code == 0 && jsonObject.getString("cmd").equals("add_friend")){
                                    final long uid = jsonObject.getJSONObject("data").getLong("uid");
                                    // An empty or missing contact cache sends the user straight to
                                    // the add screen.
                                    if (Datas.getContacts() == null || Datas.getContacts().getData() == null || Datas.getContacts().getData().size() <= 0) {
                                        Intent intent = new Intent(AddFriendActivity.this, AddUserInfoActivity.class);
                                        intent.putExtra("data", jsonObject.getString("data"));
                                        startActivity(intent);

                                    } else {
                                        boolean isFriend = false;
                                        // Same uid match as in search: a hit opens the friend's
                                        // cached profile, a miss opens the add screen.
                                        for (int i = 0; i < Datas.getContacts().getData().size(); i++) {
                                            if (Datas.getContacts().getData().get(i).getUid() == uid) {
                                                Intent intent = new Intent(AddFriendActivity.this, UserInfoActivity.class);
                                                intent.putExtra("data", new Gson().toJson(Datas.getContacts().getData().get(i)));
                                                startActivity(intent);
                                                isFriend = true;
                                                break;
                                            }
                                        }
                                        if (!isFriend) {
                                            Intent intent = new Intent(AddFriendActivity.this, AddUserInfoActivity.class);
                                            intent.putExtra("data", jsonObject.getString("data"));
                                            startActivity(intent);

                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Network failures are only logged; the user sees no message.
                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            Log.e(TAG, "onFailure: 扫描二维码" + errorNo + "," + strMsg);
                        }
                    };
                    // "code" is the raw scanned string, still encrypted and Base64-encoded, not
                    // the decrypted payload; the server resolves it to a user.
                    HttpParams params = new HttpParams();
                    params.putHeaders("x-token", Datas.getUserInfo().getData().getToken());
                    params.put("uid", Datas.getUserInfo().getData().getUid() + "");
                    params.put("code", result);
                    // Form POST without cache, just like the search request.
                    new RxVolley.Builder()
                            .url("https://imapi.messenger.example/api/v1/scan.json")
                            .httpMethod(RxVolley.Method.POST)
                            .contentType(RxVolley.ContentType.FORM)
                            .params(params)
                            .shouldCache(false)
                            .callback(callback)
                            .encoding("UTF-8")
                            .doTask();
                }


            }
        });
    }
}
