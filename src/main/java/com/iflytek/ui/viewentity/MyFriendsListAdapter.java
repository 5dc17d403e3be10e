/*
 * Shows social-network friends in a list, taken from the WeiboFriends passed to the constructor,
 * with a status label or a tappable status view on each row. getView fills the friend's nickname
 * and chooses between a status text and the status view, based on the friend's status code and
 * whether invite mode is on. The status view and the whole row get click listeners built with this
 * adapter and the friend. setInviteMode only changes a flag, so rows change only when they are
 * next bound.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;

import java.util.List;

/**
 * 
 * My friend list adapter
 * 
 */
public class MyFriendsListAdapter extends BaseAdapter
{
    WeiboFriends mWeiboFriends = null;
    /**
     * Stays null when no friend data was passed, which getCount treats as an empty list.
     */
    private List mWbFdsList = null;
    private Context mContext;
    private boolean mInviteMode= false;
    
    // 邀请列表点击邀请按钮的回调接口
    InviteListener mInviteListener;

    /**
     * adapter 构造函数
     * @param context 上下文
     * @param info 微博好友数据
     * @param listener 回调接口
     */
    public MyFriendsListAdapter(Context context,WeiboFriends info, 
        InviteListener listener)
    {
        this.mContext = context;
        this.mWeiboFriends = info;
        if(mWeiboFriends!=null){
            this.mWbFdsList=mWeiboFriends.getFriendsList();
        }
        this.mInviteListener = listener;
    }

    @Override
    public int getCount()
    {
        if(mWbFdsList==null)return 0;
        else return mWbFdsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the friend at that position.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null)
        {
            // A new row caches its three views in a holder stored as the tag, so recycled rows
            // skip findViewById.
            holder =  new ViewHolder();;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.myfriends_item_layout, null);
            holder.mStatus = (TextView) view.findViewById(R.id.myfriend_status);
            holder.mStatusTv = (TextView) view.findViewById(R.id.myfriend_status_tv);
            holder.mName = (TextView) view.findViewById(R.id.myfriend_name);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } 
        // get current item
        WeiboFriend friend = (WeiboFriend)mWbFdsList.get(position);
        // Every branch sets the visibility of both status views, so a recycled row never keeps a
        // stale label.
        if (friend != null)
        {
            holder.mName.setText(friend.getNickName());
            // user status 1:已加入 2:新加入 3:已邀请
            if (this.mInviteMode)
            {
                // In invite mode, only status 3 shows the "已邀请" text; every other status shows the
                // status view instead.
                if (friend.getStatus() == 3)
                {
                    holder.mStatus.setVisibility(View.GONE);
                    holder.mStatusTv.setVisibility(View.VISIBLE);
                    holder.mStatusTv.setText("已邀请");
                }
                else
                {
                    holder.mStatus.setVisibility(View.VISIBLE);
                    holder.mStatusTv.setVisibility(View.GONE);
                }
            }else{
                // Outside invite mode, status 2, 1 and 3 map to "新加入", "已加入" and "已邀请" text, and
                // any other code shows the status view.
                if(friend.getStatus()==2)
                {
                    holder.mStatus.setVisibility(View.GONE);
                    holder.mStatusTv.setVisibility(View.VISIBLE);
                    holder.mStatusTv.setText("新加入");
                    
                } else if (friend.getStatus() ==1)
                {
                    holder.mStatus.setVisibility(View.GONE);
                    holder.mStatusTv.setVisibility(View.VISIBLE);
                    holder.mStatusTv.setText("已加入");
                }else if(friend.getStatus() ==3)
                {
                    holder.mStatus.setVisibility(View.GONE);
                    holder.mStatusTv.setVisibility(View.VISIBLE);
                    holder.mStatusTv.setText("已邀请");
                }else
                {
                    holder.mStatus.setVisibility(View.VISIBLE);
                    holder.mStatusTv.setVisibility(View.GONE);
                }
            }
            // invite button response
            holder.mStatus.setOnClickListener(new StatusClickListener(this, friend));
        }
        // The row click listener is attached even when the friend is null, with that null friend
        // passed in.
        view.setOnClickListener(new ItemClickListener(this, position, friend));

        return view;
    }
    
    
    public void setInviteMode(boolean inviteMode)
    {
        // No notify call is made here, so visible rows keep the old mode until the list is
        // refreshed.
        this.mInviteMode=inviteMode;
    }

}
