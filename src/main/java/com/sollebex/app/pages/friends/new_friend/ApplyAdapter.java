/*
 * Draws the list of friend requests held in data, one row each with avatar, nickname, request
 * message and an accept button. Only rows whose item status is 1 get an active button, which posts
 * the request id to the agree endpoint. Any other status shows the button already disabled.
 * ApplyListActivity may swap in a new list through the public data field before calling
 * notifyDataSetChanged. After a code-0 reply the item is set to status 2; when the item's peer_uid
 * is the signed-in user, a sticky Event_Agree_Friend carries the item's uid.
 */
package com.sollebex.app.pages.friends.new_friend;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.sollebex.app.R;
import com.sollebex.app.base.Datas;
import com.sollebex.app.event.user.Event_Agree_Friend;
import com.sollebex.app.models.ApplyModel;
import com.sollebex.app.util.GlideRoundTransform;
import com.sollebex.app.util.SizeUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyAdapter extends BaseAdapter {

    private Context context;
    String TAG="ApplyAdapter";
    /**
     * Public so ApplyListActivity can swap in a new list. getCount and getItem read whatever list
     * is stored here when they are called, so a replacement takes effect on the next
     * notifyDataSetChanged.
     */
    public List<ApplyModel.DataBean> data;

    public ApplyAdapter(Context context, List<ApplyModel.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ApplyModel.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Each row's listener
        // therefore captures only its own item and button.
        View view = LayoutInflater.from(context).inflate(R.layout.apply_item, null);
        ImageView iconLeft = view.findViewById(R.id.icon_left);
        TextView msgName = view.findViewById(R.id.msg_name);
        TextView msgtx = view.findViewById(R.id.msg_text);


        ApplyModel.DataBean item = getItem(position);
        // Logs the whole item as JSON each time a row is drawn.
        Log.e("TEST", "getView: "+ new Gson().toJson(item));
        // Avatars are loaded at 40 dp on each side, passed through GlideRoundTransform, and stored
        // in Glide's disk cache in both source and transformed form. A failed load shows
        // R.drawable.ava.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.ava)
                .override(SizeUtil.dip2px(context,40), SizeUtil.dip2px(context,40))
                .transform(new GlideRoundTransform(context,4))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(item.getAvatar()).apply(options).into(iconLeft);
        msgName.setText(item.getNick_name());
        // An empty req_info falls back to a default request message.
        String text = item.getReq_info();
        if (text.equals("")) {
            text = "请求添加好友！";
        }
        msgtx.setText(text);
        TextView agree = view.findViewById(R.id.agree);
        // Status 1 is the only value that makes the row actionable. Status 2, set after a
        // successful accept, and every other value take the disabled branch.
        if (item.getStatus()==1) {
            agree.setText("同意");
            agree.setClickable(true);
            agree.setEnabled(true);

            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before the request is sent, so a second tap cannot
                    // post twice. A failed accept redraws the row from its still pending item,
                    // which gives the button back.
                    agree.setText("已同意");
                    agree.setClickable(false);
                    agree.setEnabled(false);
                    //获取userInfo数据
                    //添加好友
                    HttpParams params = new HttpParams();
                    params.putHeaders("x-token", Datas.getUserInfo().getData().getToken());
                    params.put("uid",""+Datas.getUserInfo().getData().getUid());
                    // req_id identifies the request being accepted; uid is the signed-in user who
                    // accepts it.
                    params.put("req_id", ""+item.getId());
                    HttpCallback callback = new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            Log.e(TAG, "onSuccess: "+t);
                            try {
                                JSONObject jsonObject = new JSONObject(t);
                                // Code 0 means success; any other code redraws the row as pending.
                                if(jsonObject.getInt("code")==0){
                                    Toast.makeText(context, "同意添加好友成功", Toast.LENGTH_LONG).show();
                                    // Accepted now, so a redrawn row shows it disabled too.
                                    item.setStatus(2);
                                    // The event is posted only when the request was addressed to
                                    // the signed-in user, and it carries the item's uid, the other
                                    // side of the request.
                                    if(item.getPeer_uid()==Datas.getUserInfo().getData().getUid()){
                                        EventBus.getDefault().postSticky(new Event_Agree_Friend(TAG, item.getUid()));
                                    }

                                }else {
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON with an integer code ends here without
                                // a redraw, so the button stays disabled until the row is drawn
                                // again for another reason.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int errorNo, String errorMessage) {
                            Log.e(TAG, "onFailure: "+errorNo+errorMessage );
                            // Network and HTTP errors land here. The item still has status 1, so
                            // the redraw makes its button active again.
                            notifyDataSetChanged();
                        }
                    };
                    new RxVolley.Builder().url("https://api.messenger.example/api/v1/friend/agree.json")
                            .httpMethod(RxVolley.Method.POST)
                            .contentType(RxVolley.ContentType.FORM)
                            .params(params)
                            .shouldCache(false)
                            .callback(callback)
                            .encoding("UTF-8")
                            .doTask();
                }
            });
        }else {
            // Shows the same disabled state that a tap puts on the button while its request is in
            // progress.
            agree.setText("已同意");
            agree.setClickable(false);
            agree.setEnabled(false);
        }

        return view;
    }

}
