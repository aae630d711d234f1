/*
 * Profile screen for one friend: parses the friend from the data extra, shows avatar, display name
 * and uid, and hands the uid on to the remark and delete screens.
 */
package com.sollebex.app.pages.friends;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.sollebex.app.R;
import com.sollebex.app.base.BaseActivity;
import com.sollebex.app.models.FriendModel;
import com.sollebex.app.pages.friends.del.DelActivity;
import com.sollebex.app.util.GlideRoundTransform;

/**
 * Shows a friend from the "data" extra, a FriendModel.DataBean as JSON.
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        FriendModel.DataBean friend = new Gson().fromJson(getIntent().getStringExtra("data"), FriendModel.DataBean.class);
        // Glide shows R.drawable.ava when the avatar load fails, rounds corners by 4dp, and with
        // DiskCacheStrategy.RESOURCE caches the decoded, transformed image rather than the
        // downloaded data.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.ava)
                .transform(new GlideRoundTransform(this, 4))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(friend.getAvatar()).apply(options).into((ImageView) findViewById(R.id.icon));
        // The remark wins when set; a null or empty remark falls back to the nick name.
        String markName = friend.getMark_name();
        ((TextView) findViewById(R.id.name)).setText(markName == null || markName.equals("") ? friend.getNick_name() : markName);
        ((TextView) findViewById(R.id.id)).setText("ID:" + friend.getUid());
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.mark).setOnClickListener(v -> {
            Intent intent = new Intent(this, ChageMarkActivity.class);
            // Passed as a long, which is how the tests read it back with getLongExtra.
            intent.putExtra("uid", friend.getUid());
            startActivity(intent);
        });
        findViewById(R.id.more).setOnClickListener(v -> {
            Intent intent = new Intent(this, DelActivity.class);
            intent.putExtra("uid", friend.getUid());
            startActivity(intent);
        });
    }
}
