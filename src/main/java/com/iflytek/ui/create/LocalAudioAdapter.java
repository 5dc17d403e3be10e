/*
 * Feeds a ListView with AudioInfo names and answers the side index bar's letter lookups.
 * getPositionForSection turns the letter code it is given into a key of mPosMap and returns the
 * first list position under that letter. initPosMap builds those positions from the same list
 * object the caller keeps refilling, so each change to the list must be followed by
 * notifyDataSetChanged.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.PinYinUtil;
import com.iflytek.utility.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists AudioInfo names and maps index letters to list positions for the side index bar. The
 * letter map is built in the constructor and again at each notifyDataSetChanged, as the list is
 * refilled in place.
 */
public class LocalAudioAdapter extends BaseAdapter implements SectionIndexer {
	
	/**
	 * Keys are one-letter uppercase strings or "#", and values are boxed first positions. For
	 * example, with items at 0 and 3 whose pinyin starts with "g", "G" maps to 0, because
	 * containsKey keeps the first hit.
	 */
	private Map mPosMap;
	
	private Context mContext;
	/**
	 * Held by reference and never copied. The fragment clears and refills this same list in place.
	 */
	private List mItems;
	private int mSelectPos = -1;
	
	public LocalAudioAdapter(Context context, List items, int selectpos) {
		super();

		mItems = items;
		mContext = context;
		mSelectPos = selectpos;
		initPosMap();
	}

	// Maps each index letter to the first position whose pinyin starts with it; other names go under "#".
	private void initPosMap() {
		mPosMap = new HashMap();
		for (int i = 0; i < mItems.size(); i++) {
			String str = ((AudioInfo)mItems.get(i)).mName;
			str = PinYinUtil.toPinYin(str);
			// A name whose pinyin comes back empty gets no key and can't be reached from the index
			// bar.
			if (StringUtils.isEmpty(str))
				continue;
			str = str.substring(0, 1).toUpperCase();
			if (PinYinUtil.isAlphabet(str.charAt(0))) {
				if (!mPosMap.containsKey(str)) {
					mPosMap.put(str, i);
				}
			}
			else {
				if (!mPosMap.containsKey("#")) {
					mPosMap.put("#", i);
				}
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The map is rebuilt before the superclass call, so rows and index lookups triggered by
		// the notification see the new positions.
		initPosMap();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the AudioInfo. Callers read the list directly.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getPositionForSection(int section) {
		// The section is a character code: 'B' (66) becomes "B". A letter with no entry gives -1.
		String key = String.valueOf((char)section);
		if (mPosMap.containsKey(key)) {
			Integer ipos = (Integer) mPosMap.get(key);
			return ipos.intValue();
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		LocalAudioViewHolder holder;
		// A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sound_item_a, null);
			holder = new LocalAudioViewHolder();
			holder.background = convertView.findViewById(R.id.sound_item_bg);
			holder.nameText = (TextView)convertView.findViewById(R.id.sound_item_name);
			convertView.setTag(holder);
		} else {
			holder = (LocalAudioViewHolder)convertView.getTag();
		}

		AudioInfo item = (AudioInfo)mItems.get(pos);
		if (item != null) {
			holder.nameText.setText(item.mName);
		}
		return convertView;
	}

	public void setSelected(int position) {
		// The stored value changes, then the whole list is rebuilt and redrawn through
		// notifyDataSetChanged.
		mSelectPos = position;
		notifyDataSetChanged();
	}
}
