/*
 * Opens the friend request list and clears the new-friend signal: it posts a sticky
 * Event_new_friend(false) and stores -1 under new_friend_id. It then requests the user's pending
 * requests and shows them through ApplyAdapter. initData is started before the adapter is created.
 * Its reply replaces both this activity's list and the adapter's list with the parsed data before
 * notifying the adapter.
 */
package com.sollebex.app.pages.friends.new_friend;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.sollebex.app.R;
import com.sollebex.app.base.BaseActivity;
import com.sollebex.app.base.Datas;
import com.sollebex.app.event.sys.Event_new_friend;
import com.sollebex.app.models.ApplyModel;
import com.sollebex.app.util.PreferenceUtil;
import com.sollebex.app.util.SizeUtil;
import com.sollebex.app.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;


public class ApplyListActivity extends BaseActivity {
    private String TAG = "ApplyListActivity";
    private List<ApplyModel.DataBean> data = new ArrayList<>();
    int page=1;
    int limit;
    ListView listView;
    ApplyAdapter applyAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_list);
        // Sticky, so subscribers that register later also receive the false flag.
        EventBus.getDefault().postSticky(new Event_new_friend(false));
        PreferenceUtil.commitLong("new_friend_id",-1);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // The request starts here, before applyAdapter is assigned below. The callback reads
        // applyAdapter only when the response arrives.
        initData();
        findViewById(R.id.appBarLayout).setPadding(0, SizeUtil.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.back).setOnClickListener(view -> finish());

        listView = findViewById(R.id.listview);


        // Starts on the empty list, so the ListView has an adapter before any reply arrives.
        applyAdapter =new ApplyAdapter(ApplyListActivity.this, data);

        listView.setAdapter(applyAdapter);

    }




    private void initData() {


        HttpParams params = new HttpParams();
        params.putHeaders("x-token", Datas.getUserInfo().getData().getToken());
        params.put("uid",""+ Datas.getUserInfo().getData().getUid());
        // initData runs only from onCreate, so this asks for page 1 with up to 100 requests.
        params.put("page", page);
        params.put("limit", 100);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Log.e(TAG, "onSuccess: "+t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if(jsonObject.getInt("code")==0){
                        ApplyModel applyModel = new Gson().fromJson(t, ApplyModel.class);
                        // The whole list is replaced, not appended to. The adapter gets the same
                        // reference, so its rows follow this list.
                        data=applyModel.getData();
                        applyAdapter.data = data;
                        applyAdapter.notifyDataSetChanged();
                        page++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMessage) {
                // A failed load is only logged, and the list stays as it was, which is empty on a
                // first load.
                Log.e(TAG, "onFailure: " + errorNo + errorMessage);
            }
        };
        new RxVolley.Builder().url("https://api.messenger.example/api/v1/friend/request_list.json").httpMethod(RxVolley.Method.POST).contentType(RxVolley.ContentType.FORM)
                .params(params).shouldCache(false).callback(callback).encoding("UTF-8").doTask();
    }

}
