/*
 * Feeds a two-group contacts list: rows below the special count come from the special (VIP) list,
 * and the rest come from the normal list, with a header on the first row of each group. getView
 * reuses or inflates a row, then hands it to initView, which fills names, ring lines and numbers
 * through the formatting helpers and wires the play, set, reset and item clicks back to this
 * adapter. The cached list sizes drive getCount, getItem and row layout, so they must be refreshed
 * through notifyDataSetChanged after the lists change. refreshUI stores the playing row and state
 * that initView reads, and getPositionForSection maps a side-bar letter to a row, either from the
 * given map or by scanning names.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayState;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.PinYinUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyContactsAdapter extends BaseAdapter implements SectionIndexer{

    private ArrayList mNorContactsList;// 普通联系人数据源
    private ArrayList mSpecialContactsList;// 彩铃联系人数据源
    private Context mContext;
    OnContactItemClickListener mListener;// 点击回调接口
    private Map mPosMap;// 侧边栏索引数据
    private AudioInfo mCurRingtone;// 最近一次有效的当前彩铃数据
    /**
     * Cached sizes, not live ones: getCount, getItem and initView read these, so a list changed in
     * place shows up only after notifyDataSetChanged recomputes them.
     */
    private int mNorListSize = 0;// 普通数据源大小
    private int mSpeListSize = 0;// 特殊数据源大小

    /**
     * adapter 构造函数
     * @param context 上下文
     * @param specialList 特殊联系人数据源
     * @param norList 普通联系人数据源
     * @param listener 点击回调接口
     * @param map 侧边栏索引数据
     * @param curRingtone 最近一次有效的当前彩铃数据
     */
    public MyContactsAdapter(Context context, List specialList,
            List norList, OnContactItemClickListener listener,
            Map map, AudioInfo curRingtone)
    {
        this.mContext = context;
        this.mSpecialContactsList = (ArrayList) specialList;
        this.mNorContactsList = (ArrayList) norList;
        this.mListener = listener;
        this.mPosMap = map;
        // Both lists are dereferenced here, so the constructor needs non-null lists even when a
        // group is empty.
        mNorListSize = mNorContactsList.size();
        mSpeListSize = mSpecialContactsList.size();
        mCurRingtone = curRingtone;
    }

    /**
     * 为UI列表item设置数据
     * @param holder holder
     * @param position position
     */
    private void initView(ViewHolder holder, int position)
    {
        ContactInfo contact = null;
        // Adapter positions put the special group first; for example, with 2 special and 3 normal
        // contacts, positions 0 and 1 are VIP rows and 2 to 4 are normal rows.
        if (position < mSpeListSize)// 合法的VIP联系人数据
        {
            if (position == 0)// 第一个特殊联系人item(柱子)
            {
                holder.mContactTypeTV.setText("VIP联系人");
                Drawable drawable = mContext.getResources().getDrawable(
                        R.drawable.special_ring_contact_tip);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                holder.mContactTypeTV.setCompoundDrawables(
                        drawable, null, null, null);
                holder.mTitleLayout.setVisibility(View.VISIBLE);
                holder.mNorRingNameTV.setVisibility(View.GONE);
                holder.mContactTypeTV.setVisibility(View.VISIBLE);
            }
            else// 第一个特殊联系人item(柱子)以外的其他特殊联系人
            {
                holder.mTitleLayout.setVisibility(View.GONE);// 隐藏item柱子区域
                holder.mNorRingNameTV.setVisibility(View.GONE);
                holder.mContactTypeTV.setVisibility(View.GONE);
            }
            holder.mResetTV.setVisibility(View.VISIBLE);

            // 公用区域item通用字段内容
            contact = (ContactInfo) mSpecialContactsList.get(position);
            // A VIP contact with a ring name gets one "number name" line per phone number; without
            // one, the row falls back to the current ringtone's display name.
            if (StringUtils.isNotEmpty(contact.mRingName))
            {
                setVIPContactNum(contact.getUserNumbers(),
                        contact.mRingName, holder);
            }
            else
            {
                holder.mRingtoneTv.setText(formatDisplayName());
                holder.mRingtoneTv1.setVisibility(View.VISIBLE);

                holder.mRingtoneTv1.setVisibility(View.GONE);
                holder.mRingtoneTv2.setVisibility(View.GONE);
                holder.mRingtoneTv3.setVisibility(View.GONE);
                holder.mRingtoneTv4.setVisibility(View.GONE);
            }

            // 有铃声路径时显示试听按钮
            if (((contact.mRingPath != null) && !("".equalsIgnoreCase(contact.mRingPath)))
                    || ((mCurRingtone != null) && !StringUtils.isEmpty(mCurRingtone.mPath)))
            {
                // The play button appears if either the contact's own ring path or the current
                // ringtone's path is non-empty.
                holder.mPlayCtrl.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mPlayCtrl.setVisibility(View.GONE);
            }
        }
        else
        {
            // The first normal row carries the group header, which drops the VIP icon set on the
            // special header and may show the current ringtone title.
            if (position == mSpeListSize)// 第一个普通联系人item(柱子)
            {
                holder.mTitleLayout.setVisibility(View.VISIBLE);
                holder.mContactTypeTV.setCompoundDrawables(null, null, null, null);
                holder.mContactTypeTV.setVisibility(View.VISIBLE);
                holder.mContactTypeTV.setText("普通联系人");

                if (mCurRingtone != null)
                {
                    String title = mCurRingtone.getTitle();
                    if ((mCurRingtone != null) && StringUtils.isNotEmpty(title))
                    {
                        holder.mNorRingNameTV.setText(formatLocalRingName(title));
                        holder.mNorRingNameTV.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.mNorRingNameTV.setVisibility(View.GONE);
                    }
                }
            }
            else// 第一个普通联系人item(柱子)以外的其他普通联系人
            {
                holder.mTitleLayout.setVisibility(View.GONE);// 隐藏item柱子区域
                holder.mNorRingNameTV.setVisibility(View.GONE);// 隐藏item柱子区域
                holder.mContactTypeTV.setVisibility(View.GONE);
            }

            holder.mResetTV.setVisibility(View.GONE);
            holder.mPlayCtrl.setVisibility(View.GONE);
            // Normal contacts are indexed after the special ones; in the 2+3 example, position 2
            // reads mNorContactsList.get(0).
            contact = (ContactInfo) mNorContactsList.get(position - mSpeListSize);
            // Multi-line is needed because initNorContactNum joins numbers with newlines, two per
            // line.
            holder.mRingtoneTv.setSingleLine(false);// 允许多行显示(以便一次显示多个号码)
            // 公用区域item通用字段内容
            holder.mRingtoneTv.setText(initNorContactNum(
                    contact.getUserNumbers(), holder));// 2个号码一行进行显示
            holder.mPlayCtrl.setVisibility(View.GONE);
        }
        // 用户姓名通用字段内容
        holder.mUserNameTv.setText(contact.mName);
        // 公用区域(item + 彩铃状态)与试听关联功能
        holder.mPlayCtrl.setOnClickListener(new PlayClickListener(this, position));
        holder.mItemLayout.setOnClickListener(new ItemClickListener(this));
        holder.mSetterTV.setOnClickListener(new SetterClickListener(this, position));
        holder.mResetTV.setOnClickListener(new ResetClickListener(this, position));

        // Only the row matching the position stored by refreshUI, and only while its state is
        // PLAYING, shows the stop icon and the player's current progress; every other row is reset
        // to the start icon.
        if ((mPlayPos == position) && mPlayState == PlayState.PLAYING)
        {
            // 重设播放控制按钮状态
            holder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_stop);
            // 播放控制按钮进度
            int currTime = PlayerHelper.getInstance(null).getCurrentTime();
            holder.mPlayCtrl.setPlayProgress(currTime);
        }
        else
        {
            // 清除播放控制按钮以前的播放状态数据
            holder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
        }
        // 重设播放控制按钮暂停时背景
        holder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);
    }

    /**
     * 设置VIP联系人铃声号码
     * @param numbVec 号码数据
     * @param name 铃声名称
     * @param holder holder
     */
    private void setVIPContactNum(List numbVec, String name, ViewHolder holder)
    {
        // With no numbers, the first ring line is cleared and the extra lines are hidden, so a
        // recycled row keeps no old entries.
        if ((numbVec == null) || numbVec.isEmpty())
        {
            holder.mRingtoneTv.setText("");
            holder.mRingtoneTv.setVisibility(View.VISIBLE);
            holder.mRingtoneTv.setSingleLine(true);
            holder.mRingtoneTv1.setVisibility(View.GONE);
            holder.mRingtoneTv2.setVisibility(View.GONE);
            holder.mRingtoneTv3.setVisibility(View.GONE);
            holder.mRingtoneTv4.setVisibility(View.GONE);
            return;
        }
        // 剔除铃声名称中的其后缀
        if (StringUtils.isEmpty(name))
        {
            name = "";
        }
        StringBuffer buff = new StringBuffer();
        // The ring name is cut at the first "_" plus the app name resource string, so a name like
        // "Song" followed by that suffix shows as "Song".
        String ring_suffix = "_" + mContext.getString(R.string.app_name);
        if (name.contains(ring_suffix))
        {
            name = name.substring(0, name.indexOf(ring_suffix));
        }
        // Each line is built as " name", and the number is then inserted at the front, giving
        // "number name".
        buff.append(" ").append(name);
        int size = numbVec.size();
        size = (size > 5) ? 5 : size;
        // Each case fills exactly size lines and hides the rest, so a recycled row never keeps
        // lines from a contact with more numbers.
        switch (size)
        {
            case 1:
                buff.insert(0, (String) numbVec.get(0));
                holder.mRingtoneTv.setText(buff.toString());
                holder.mRingtoneTv.setVisibility(View.VISIBLE);
                holder.mRingtoneTv.setSingleLine(true);

                holder.mRingtoneTv1.setVisibility(View.GONE);
                holder.mRingtoneTv2.setVisibility(View.GONE);
                holder.mRingtoneTv3.setVisibility(View.GONE);
                holder.mRingtoneTv4.setVisibility(View.GONE);
                break;
            case 2:
                buff.insert(0, (String) numbVec.get(0));
                holder.mRingtoneTv.setText(buff.toString());
                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(1));
                holder.mRingtoneTv1.setText(buff.toString());
                holder.mRingtoneTv.setVisibility(View.VISIBLE);
                holder.mRingtoneTv.setSingleLine(true);

                holder.mRingtoneTv1.setVisibility(View.VISIBLE);
                holder.mRingtoneTv2.setVisibility(View.GONE);
                holder.mRingtoneTv3.setVisibility(View.GONE);
                holder.mRingtoneTv4.setVisibility(View.GONE);
                break;
            case 3:
                buff.insert(0, (String) numbVec.get(0));
                holder.mRingtoneTv.setText(buff.toString());
                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(1));
                holder.mRingtoneTv1.setText(buff.toString());
                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(2));
                holder.mRingtoneTv2.setText(buff.toString());
                holder.mRingtoneTv.setVisibility(View.VISIBLE);
                holder.mRingtoneTv.setSingleLine(true);

                holder.mRingtoneTv1.setVisibility(View.VISIBLE);
                holder.mRingtoneTv2.setVisibility(View.VISIBLE);
                holder.mRingtoneTv3.setVisibility(View.GONE);
                holder.mRingtoneTv4.setVisibility(View.GONE);
                break;
            case 4:
                buff.insert(0, (String) numbVec.get(0));
                holder.mRingtoneTv.setText(buff.toString());

                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(1));
                holder.mRingtoneTv1.setText(buff.toString());

                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(2));
                holder.mRingtoneTv2.setText(buff.toString());

                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(3));
                holder.mRingtoneTv3.setText(buff.toString());
                holder.mRingtoneTv.setVisibility(View.VISIBLE);
                holder.mRingtoneTv.setSingleLine(true);

                holder.mRingtoneTv1.setVisibility(View.VISIBLE);
                holder.mRingtoneTv2.setVisibility(View.VISIBLE);
                holder.mRingtoneTv3.setVisibility(View.VISIBLE);
                holder.mRingtoneTv4.setVisibility(View.GONE);
                break;
            case 5:
                buff.insert(0, (String) numbVec.get(0));
                holder.mRingtoneTv.setText(buff.toString());

                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(1));
                holder.mRingtoneTv1.setText(buff.toString());

                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(2));
                holder.mRingtoneTv2.setText(buff.toString());

                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(3));
                holder.mRingtoneTv3.setText(buff.toString());

                buff = new StringBuffer();
                buff.append(" ").append(name);
                buff.insert(0, (String) numbVec.get(4));
                holder.mRingtoneTv4.setText(buff.toString());
                holder.mRingtoneTv.setVisibility(View.VISIBLE);
                holder.mRingtoneTv.setSingleLine(true);

                holder.mRingtoneTv1.setVisibility(View.VISIBLE);
                holder.mRingtoneTv2.setVisibility(View.VISIBLE);
                holder.mRingtoneTv3.setVisibility(View.VISIBLE);
                holder.mRingtoneTv4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 拼接普通联系人的号码，两个号码一行
     * @param numbVec 号码数据
     * @param holder holder
     * @return 号码数据
     */
    private String initNorContactNum(List numbVec, ViewHolder holder)
    {
        // Returns an empty string for null or empty input, leaving the line visibility as it was.
        String numbers = "";
        if ((numbVec != null) && !numbVec.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            int size = numbVec.size();
            // 两个号码换行
            for (int i = 0; i < size; i++)
            {
                builder.append((String) numbVec.get(i));
                // Even indexes followed by another number get " / " and odd ones get a newline,
                // with nothing after the last; for example, A,B,C gives "A / B\nC" and A,B,C,D
                // gives "A / B\nC / D".
                if ((i < (size - 1)) && ((i % 2) == 0))
                {
                    builder.append(" / ");
                }
                else if (i != (size - 1))
                {
                    builder.append("\n");
                }
            }
            holder.mRingtoneTv.setVisibility(View.VISIBLE);
            holder.mRingtoneTv1.setVisibility(View.GONE);
            holder.mRingtoneTv2.setVisibility(View.GONE);
            holder.mRingtoneTv3.setVisibility(View.GONE);
            holder.mRingtoneTv4.setVisibility(View.GONE);
            numbers = builder.toString();// 联系人所有号码
        }
        return numbers;
    }

    /**
     * 格式化显示名称
     * @return 铃音名称
     */
    private String formatDisplayName()
    {
        // A name is produced only when the current ringtone has both a path and a name; otherwise,
        // "未知" is returned.
        String ringName = null;
        if ((mCurRingtone != null) &&
                !StringUtils.isEmpty(mCurRingtone.mPath) && 
                !StringUtils.isEmpty(mCurRingtone.mName))
        {
            int pos = 0;
            ringName = mCurRingtone.mName;// 得到返回的新的彩铃名称
            // 下载铃声显示
            if (mCurRingtone.mPath.indexOf(DownloadPathHelper.getInstance()
                    .getDownloadDir()) >= 0)
            {
                // For files under the download directory the extension is dropped at the last dot,
                // so "song.mp3" becomes "song"; pos > 0 keeps a name that starts with its only dot
                // unchanged.
                pos = ringName.lastIndexOf(".");
                if (pos > 0)
                {
                    ringName = ringName.substring(0, pos);
                }
            }
        }
        else
        {
            ringName = "未知";
        }
        return ringName;
    }

    /**
     * 判断铃声是否为本地铃声，并返回本地铃声名称
     * @param ringName 铃声名称
     * @return 铃音名称
     */
    private String formatLocalRingName(String ringName)
    {
        // Empty titles become "未知"; otherwise, the title is cut at the first "_" plus the app
        // name, as for VIP ring names.
        if (StringUtils.isEmpty(ringName))
        {
            ringName = "未知";
        }
        else
        {
            String ring_suffix = "_" + mContext.getString(R.string.app_name);
            if (ringName.contains(ring_suffix))
            {
                ringName = ringName.substring(0, ringName.indexOf(ring_suffix));
            }
        }
        return ringName;
    }

    @Override
    public int getCount()
    {
        // Total rows are the special and normal groups together, using the cached sizes.
        return mNorListSize + mSpeListSize;
    }

    public List getMyListData()
    {
        return null;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the raw contact object from whichever list the position falls in, with the same
        // offset as initView.
        return (position < mSpeListSize) ? mSpecialContactsList.get(position)
            : mNorContactsList.get(position - mSpeListSize);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section)
    {
        int sectionPos = -1;
        // Without a map, every row is scanned in order, taking the uppercased first pinyin letter
        // of each name; if there are no rows, the result is -1.
        if (mPosMap == null)// 正常获取索引
        {
            String name = "";
            int count = getCount();
            for (int i = 0; i < count; i++)
            {
                // 得到联系人姓名对应的首字母
                if (i < mSpeListSize)
                {
                    name = ((ContactInfo) mSpecialContactsList.get(i)).mName;
                    name = PinYinUtil.getPinYin(name).substring(0, 1);
                }
                else
                {
                    name = ((ContactInfo) mNorContactsList.get(i - mSpeListSize)).mName;
                    name = PinYinUtil.getPinYin(name).substring(0, 1);
                }
                name = name.toUpperCase();
                char ch = name.charAt(0);
                // The star section returns 0 on the first scanned row, which is the top of the
                // list.
                if (section == 0x2606)// ☆
                {
                    sectionPos = 0;
                    break;
                }
                else if (section == '#')
                {
                    // The '#' section returns the start of the normal group as soon as any row's
                    // initial is not a letter, not the index of that row.
                    if (!PinYinUtil.isLetter(ch))
                    {
                        sectionPos = mSpeListSize;
                        break;
                    }
                }
                else if (ch == section)
                {
                    // For a letter section, the first row whose initial equals it wins, so rows
                    // are expected in alphabetical order within the scan.
                    sectionPos = i;
                    break;
                }
            }
        }
        else// 优化索引
        {
            // With a map, the section char is turned into the same string key the map uses: "☆",
            // "#" or the letter itself, and a missing key gives -1.
            String key = null;
            if (section == 0x2606)
            {
                key = "☆";
            }
            else if (section == '#')
            {
                key = "#";
            }
            else
            {
                key = String.valueOf((char) section);
            }
            if (mPosMap.containsKey(key))
            {
                return ((Integer) mPosMap.get(key));
            }
            return -1;
        }
        return sectionPos;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return 0;
    }

    @Override
    public Object[] getSections()
    {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        View view = null;
        // A fresh row is inflated and its views are cached in a holder stored as the tag; a
        // recycled row gets its holder back from the tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.my_contacts_item2, null);
            holder.mItemLayout = view.findViewById(R.id.item_layout);
            holder.mTitleLayout = view
                .findViewById(R.id.contacts_type_and_ring_layout);
            holder.mContactTypeTV = (TextView) view.findViewById(R.id.contacts_type_tv);
            holder.mNorRingNameTV = (TextView) view.findViewById(R.id.normal_ring_tv);
            holder.mSetterTV = (TextView) view.findViewById(R.id.setting_ring_tv);
            holder.mPlayCtrl = (PlayButton) view.findViewById(R.id.ring_play_button);
            holder.mUserNameTv = (TextView) view.findViewById(R.id.contact_name_tv);
            holder.mRingtoneTv = (TextView) view.findViewById(R.id.special_ring_name_tv0);
            holder.mRingtoneTv1 = (TextView) view.findViewById(R.id.special_ring_name_tv1);
            holder.mRingtoneTv2 = (TextView) view.findViewById(R.id.special_ring_name_tv2);
            holder.mRingtoneTv3 = (TextView) view.findViewById(R.id.special_ring_name_tv3);
            holder.mRingtoneTv4 = (TextView) view.findViewById(R.id.special_ring_name_tv4);
            holder.mResetTV = (TextView) view.findViewById(R.id.reset_special_ring_tv);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The play button is reset before initView so that a recycled row does not carry over
        // another row's playing icon.
        holder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);
        holder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
        initView(holder, position);
        return view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Sizes are recomputed from the current lists before the base class notifies observers, so
        // getCount and positions match the new data; a null list counts as 0.
        if ((mNorContactsList != null) && !mNorContactsList.isEmpty())
        {
            mNorListSize = mNorContactsList.size();
        }
        else
        {
             mNorListSize = 0;
        }
        if ((mSpecialContactsList != null) && !mSpecialContactsList.isEmpty())
        {
            mSpeListSize = mSpecialContactsList.size();
         }
        else
        {
            mSpeListSize = 0;
        }
        super.notifyDataSetChanged();
    }

    /**
     * 重设播放状态并刷新列表<br>
     * 只有对应播放位置的项才会设置成播放状态，其他则为未播放状态
     * @param pos most recent play position
     * @param state most recent play state
     */
    public void refreshUI(int pos, PlayState state)
    {
        // Stores the row and state read by initView, then rebuilds the visible rows.
        this.mPlayPos = pos;
        this.mPlayState = state;
        notifyDataSetChanged();
    }

    /**
     * 替换数据
     * @param specList special contacts
     * @param normList normal contacts
     */
    public void replaceData(List specList, List normList)
    {
        // The new lists replace the old references, and the notify call refreshes the cached
        // sizes.
        mSpecialContactsList = (ArrayList) specList;
        mNorContactsList = (ArrayList) normList;
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     * @param map character map data
     */
    public void updateCharMap(Map map)
    {
        mPosMap = map;
    }

    /**
     * -1 means no row is playing, since no adapter position is negative.
     */
    private int mPlayPos = -1;// most recent play position
    private PlayState mPlayState = null;// most recent play state

    /** The host hears a row's play, set and reset buttons. */
    public interface OnContactItemClickListener
    {
        /**
         * Each callback receives the adapter position, which includes the special rows first.
         */
        void onPlayContactRing(int position);

        void onSetContactRing(int position);

        void onResetContactRing(int position);
    }
}
