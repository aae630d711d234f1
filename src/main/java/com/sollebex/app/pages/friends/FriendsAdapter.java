/*
 * Groups friend records into letter sections and flattens them into one scrolling list, where each
 * section gives a header row with its letter followed by one row per friend. A section letter is
 * the uppercased first character of PyUtil.getPY1 applied to a friend's name. The sections list is
 * the only state: the constructor builds it, the update overloads and del change it and notify the
 * list, and new sections are put in order by sorting on the letter. getCount, getItem, getItemSort
 * and getView all walk the sections in the same order to map a row position to a header or a
 * friend. Tapping a friend row opens UserInfoActivity with that friend as JSON.
 */
package com.sollebex.app.pages.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.sollebex.app.R;
import com.sollebex.app.event.user.Event_Update_Backname;
import com.sollebex.app.models.FriendModel;
import com.sollebex.app.util.GlideRoundTransform;
import com.sollebex.app.util.PyUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {
    String TAG = "FriendsAdapter";

    /**
     * Used to inflate rows, to scope Glide loads and to start UserInfoActivity when a row is
     * tapped.
     */
    Context context;

    /**
     * Sections in ascending letter order once sorted, and no section is left empty, because each
     * section costs one header row plus its friends. Example: A with two friends and B with one
     * give rows header A, friend, friend, header B, friend, so getCount returns 2 + 3 = 5.
     */
    List<Item> friends = new ArrayList<>();


    /**
     * Builds the sections from the initial data without notifying; null data leaves no sections.
     * List.sort needs API 24, which is why each sorting method carries this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public FriendsAdapter(List<FriendModel.DataBean> data, Context context) {
        this.context = context;
        if (data == null) {
            friends = new ArrayList<>();
        } else {
            for (FriendModel.DataBean it :
                    data) {
                Log.e(TAG, "FriendsAdapter: 好友 " + new Gson().toJson(it));
                String name = "";
                // The shown name is the mark name when it is non-null and non-empty, otherwise the
                // nick name, the same rule getView uses for the row text.
                if (it.getMark_name() == null || it.getMark_name().equals("")) {
                    name = it.getNick_name();
                } else {
                    name = it.getMark_name();
                }

                // An empty shown name can only come from an empty nick name, so the placeholder is
                // written back into the nick name and getView then shows it too.
                if (name.equals("")) {
                    name = "空用户名";
                    it.setNick_name(name);
                }
                String py = PyUtil.getPY1(name);

                // Here a name with no pinyin drops the friend from the list, while update(List)
                // files such a friend under a blank letter.
                if (py.equals("")) continue;

                // 取第一个字母
                char start = py.toUpperCase().charAt(0);

                // Linear search for a section with the same letter; the first match takes the
                // friend, otherwise a new section is appended and put in place by the sort below.
                boolean isNew = true;
                if (friends.size() == 0) {
                    Item item = new Item();
                    item.start = start;
                    item.friends = new ArrayList<>();
                    item.friends.add(it);
                    friends.add(item);
                } else {
                    for (int i = 0; i < friends.size(); i++) {
                        if (friends.get(i).start == start) {
                            isNew = false;
                            if (friends.get(i).friends == null)
                                friends.get(i).friends = new ArrayList<>();
                            friends.get(i).friends.add(it);
                            break;
                        }
                    }
                    if (isNew) {
                        Item item = new Item();
                        item.start = start;
                        item.friends = new ArrayList<>();
                        item.friends.add(it);
                        friends.add(item);
                    }
                }
            }
        }


        // 排序
        friends.sort(new Comparator<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                // Chars widen to int, so the difference cannot overflow; for example a blank
                // section against 'A' gives 32 - 65 = -33 and sorts first. Friends inside a
                // section keep their insertion order.
                return o1.start - o2.start;
            }
        });
        Log.e(TAG, "FriendsAdapter: 好友列表" + new Gson().toJson(data));
    }


    /**
     * Adds one friend, taking the letter from the nick name only, not the mark name; no pinyin
     * gives a blank letter. The friend is appended to the end of a matching section, and sections
     * are re-sorted only when a new one is created.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void update(FriendModel.DataBean data) {
        String py = PyUtil.getPY1(data.getNick_name()).toUpperCase();
        if (py.equals("")) py = " ";

        // 取第一个字母
        char start = py.charAt(0);
        boolean isNew = true;

        for (int i=0; i<friends.size(); i++) {
            if (start == friends.get(i).start) {
                friends.get(i).friends.add(data);
                notifyDataSetChanged();
                isNew = false;
                break;
            }
        }

        if (isNew) {
            // 加一个新的 Item
            Item item = new Item();
            item.start = start;
            item.friends = new ArrayList<>();
            item.friends.add(data);

            friends.add(item);
            friends.sort(new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    return o1.start - o2.start;
                }
            });
            notifyDataSetChanged();
        }

    }

    /**
     * Applies a changed mark name to the first friend whose uid matches, moving the friend to
     * another section if its letter changes. No match returns without notifying.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void update(Event_Update_Backname data) {
        int groupIndex = 0;
        // The starting value of index is never read, since found is only set together with it.
        int index = 1;
        boolean found = false;
        for (int i = 0; i<friends.size(); i++) {
            for (int j = 0; j<friends.get(i).friends.size(); j++) {
                if (friends.get(i).friends.get(j).getUid() == data.uid) {
                    groupIndex = i;
                    index = j;
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        if (!found) return;
        FriendModel.DataBean changeDataBean = friends.get(groupIndex).friends.get(index);
        String showName = "";
        if (changeDataBean.getMark_name() == null || changeDataBean.getMark_name().equals("")) {
            showName = changeDataBean.getNick_name();
        } else {
            showName = changeDataBean.getMark_name();
        }
        // With an empty shown name the mark name is left unchanged, though the list is still
        // notified below.
        if (!showName.equals("")) {
            // The old letter comes from the current shown name and the new one from the incoming
            // mark name; both fall back to a blank. Example: a friend under W whose new mark name
            // starts with L in pinyin moves from section W to section L.
            String py = PyUtil.getPY1(showName);

            if (py.equals("")) py = " ";
            // 取第一个字母
            char start = py.toUpperCase().charAt(0);
            // A cleared remark shows the nick name again, so the nick name gives the new letter.
            String newPy = PyUtil.getPY1(data.backname.equals("") ? changeDataBean.getNick_name() : data.backname);
            char newStart = (newPy.equals("") ? " " : newPy).toUpperCase().charAt(0);

            if (start != newStart) {
                // 备注首字母改变，
                changeDataBean.setMark_name(data.backname);
                // Dropping the section when this friend is its last keeps any bare header row out
                // of the list. The removal comes before the search below, so that search sees the
                // shifted indices.
                if (friends.get(groupIndex).friends.size() == 1) {
                    // 只有一个 需要整个 item删除掉
                    friends.remove(groupIndex);
                } else {
                    // 从 List<Item>中删除原来的好友
                    friends.get(groupIndex).friends.remove(index);

                }


                // 原来的好友已经删除，现在加入新的首字母
                // 查看首字母的 item 是否存在
                boolean groupFound = false;
                for (int k = 0; k < friends.size(); k++) {
                    if (
                            newStart == friends.get(k).start) {
                        // 存在，添加到 item.friends 即可
                        friends.get(k).friends.add(changeDataBean);
                        groupFound = true;
                        break;
                    }
                }

                if (!groupFound) {
                    // 不存在 1、创建首字母 item
                    Item item = new Item();
                    item.start = newStart;
                    item.friends = new ArrayList<>();
                    item.friends.add(changeDataBean);
                    friends.add(item);
                    // 2、现在 Item 中排序 重排
                    // 排序
                    friends.sort(new Comparator<Item>() {
                        @Override
                        public int compare(Item o1, Item o2) {
                            return o1.start - o2.start;
                        }
                    });
                }
            } else {
                // Same letter: only the name changes and the friend keeps its place in its
                // section.
                changeDataBean.setMark_name(data.backname);
            }
        }

        notifyDataSetChanged();

    }

    /**
     * Removes the friend with the given uid and drops the section when that friend was its last;
     * an unknown uid changes nothing and does not notify.
     */
    public void del(long uid) {
        boolean found = false;
        for (int i = 0; i < friends.size(); i++) {
            for (int j = 0; j < friends.get(i).friends.size(); j++) {
                if (friends.get(i).friends.get(j).getUid() == uid) {
                    if (friends.get(i).friends.size() == 1 || friends.get(i).friends.size() == 0) {
                        // 当前字母下好友只有一个，删除直接删除当前字母
                        friends.remove(i);
                    } else {
                        friends.get(i).friends.remove(j);
                    }
                    notifyDataSetChanged();
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
    }

    /**
     * One header row per section plus one row per friend, as in the example on the friends field.
     */
    @Override
    public int getCount() {
        if (friends == null || friends.size() == 0) return 0;

        int count = friends.size();
        for (Item item : friends) {
            if (item.friends != null) {
                count = count + item.friends.size();
            }
        }
        return count;
    }

    /**
     * Maps a flat position to a friend by walking the sections, counting one row for each header
     * and one for each friend; header positions and positions past the end give null. Example with
     * A [x, y] and B [z]: position 3 is B's header and gives null, position 4 gives z.
     */
    @Override
    public FriendModel.DataBean getItem(int position) {
        if (friends == null) {
            return null;
        }
        if (position == 0) {
            return null;
        }
        int rows = 0;
        for (int i = 0; i < friends.size(); i++) {
            rows++;
            if (position == rows - 1) {
                // 是 item 首字母
                return null;
            }
            for (int j = 0; j < friends.get(i).friends.size(); j++) {
                rows++;
                if (position == rows - 1) {
                    return friends.get(i).friends.get(j);
                }
            }
        }
        return null;
    }

    /**
     * Returns the letter of a header position by the same walk as getItem; a friend row, a
     * position past the end or null sections give 'A'. getView calls it only for rows where
     * getItem returned null.
     */
    public char getItemSort(int position) {
        if (friends == null) {
            return 'A';
        }
        // Reads the first section directly, so at least one section must exist.
        if (position == 0) {
            return friends.get(0).start;
        }
        int rows = 0;

        for (int i = 0; i < friends.size(); i++) {
            rows++;
            if (position == rows - 1) {
                // 是 item 首字母
                return friends.get(i).start;
            }
            // This loop only moves the row counter past this section's friends.
            for (int j = 0; j < friends.get(i).friends.size(); j++) {
                rows++;
            }
        }
        return 'A';
    }


    /**
     * Reports non-empty even when there are no rows, so an AdapterView using this adapter does not
     * switch to its empty view.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Inflates a fresh row on every call instead of reusing convertView, and uses getItem to
     * choose between a friend row and a letter header.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, null);
        ImageView iconImg = view.findViewById(R.id.icon_img);
        TextView username = view.findViewById(R.id.username);

        // 首字母分栏
        TextView sort = view.findViewById(R.id.devider);

        if (getItem(position) != null) {

            sort.setVisibility(View.GONE);
            username.setVisibility(View.VISIBLE);
            iconImg.setVisibility(View.VISIBLE);

            String name = getItem(position).getNick_name();
            String markName = getItem(position).getMark_name();
            iconImg.setVisibility(View.VISIBLE);
            // The avatar loads through Glide with the ava drawable on failure, rounded corners of
            // radius 4, and both source and transformed images cached on disk.
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.ava)// 加载失败图片
                    .transform(new GlideRoundTransform(context, 4)) // 圆角半径
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(getItem(position).getAvatar())
                    .apply(requestOptions)
                    .into(iconImg);

            if (markName == null || markName.equals("")) {
                username.setText(name);
            } else {
                username.setText(markName);
            }

            // The listener calls getItem(position) again when tapped, so it sends whatever friend
            // is at that position at that moment, serialized under the key data.
            view.setOnClickListener(v -> {
                FriendModel.DataBean dataBean = getItem(position);
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("data", new Gson().toJson(dataBean));
                context.startActivity(intent);
            });


        } else {
            // Header rows clear any click listener and show only the section letter.
            view.setOnClickListener(null);
            sort.setVisibility(View.VISIBLE);
            sort.setText(getItemSort(position) + "");
            username.setVisibility(View.GONE);
            iconImg.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Replaces all sections with the given list: null empties them. Friends with an empty shown
     * name are skipped, and names with no pinyin go under a blank letter, which sorts before the
     * letters. Sections are then sorted and the list notified.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void update(List<FriendModel.DataBean> dataBeans) {
        if (dataBeans == null) {
            friends = new ArrayList<>();
        } else {
            // The given list replaces the shown one, so a reload shows each friend once.
            friends.clear();
            Log.e(TAG, "update: 好友列表" + new Gson().toJson(dataBeans));
            for (FriendModel.DataBean it :
                    dataBeans) {
                Log.e(TAG, "update: 好友 " + new Gson().toJson(it));
                String name = "";
                if (it.getMark_name() == null || it.getMark_name().equals("")) {
                    name = it.getNick_name();
                } else {
                    name = it.getMark_name();
                }

                if (name.equals("")) continue;

                String py = PyUtil.getPY1(name);
                Log.e(TAG, "update: 好友 py " + py);
                if (py.equals("")) py = " ";

                // 取第一个字母
                char start = py.toUpperCase().charAt(0);
                Log.e(TAG, "update: 好友 start " + start);
                boolean isNew = true;
                if (friends.size() == 0) {
                    Item item = new Item();
                    item.start = start;
                    item.friends = new ArrayList<>();
                    item.friends.add(it);
                    friends.add(item);
                } else {
                    for (int i = 0; i < friends.size(); i++) {
                        if (friends.get(i).start == start) {
                            isNew = false;
                            if (friends.get(i).friends == null)
                                friends.get(i).friends = new ArrayList<>();
                            friends.get(i).friends.add(it);
                            break;
                        }
                    }
                    if (isNew) {
                        Item item = new Item();
                        item.start = start;
                        item.friends = new ArrayList<>();
                        item.friends.add(it);
                        friends.add(item);
                    }
                }
            }
        }
        // 排序
        friends.sort(new Comparator<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                return o1.start - o2.start;
            }
        });
        Log.e(TAG, "update: " + new Gson().toJson(friends));
        notifyDataSetChanged();
    }


    /**
     * Ids are positions, so an id can point to a different row after the sections change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One section: its letter and its friends in the order they were added. Sorting compares
     * sections by the char value of start.
     */
    public static class Item {
        char start;
        List<FriendModel.DataBean> friends = new ArrayList<>();
    }
}
