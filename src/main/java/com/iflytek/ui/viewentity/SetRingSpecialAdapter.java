/*
 * Backs a list of ContactInfo rows, showing each name with its numbers joined by " / ", and lets a
 * side index jump to the first row whose name starts with a given letter. Jumps use a
 * letter-to-position map when one is supplied, and otherwise scan the list computing pinyin row by
 * row. The owner swaps list and map separately through replaceData and replaceMap.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.PinYinUtil;

import java.util.List;
import java.util.Map;

public class SetRingSpecialAdapter extends BaseAdapter implements SectionIndexer {
	private Map mPosMap;
	private LayoutInflater mInflater;
	private Context mContext;
	private List mInfos = null;

	public SetRingSpecialAdapter(Context context, List infos, Map posMap)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mInfos = infos;
		mPosMap = posMap;
	}

	/**
	 * Puts " / " between numbers but not after the last, e.g. ["123","456"] gives "123 / 456"; a
	 * null or empty list yields "".
	 */
	private String formatPhoneNumber(List numbers) {
		String realText = "";

		String part;
		if (null == numbers || numbers.isEmpty()) {
			realText = "";
		} else {
			StringBuilder builder = new StringBuilder();

			int count = numbers.size();
			for (int i = 0; i < count; i++) {
				part = (String) numbers.get(i);
				builder.append(part);

				if (i < count - 1) {
					part = " / ";
				} else {
					part = "";
				}

				builder.append(part);
			}

			realText = builder.toString();
		}

		return realText;
	}

	
	@Override
	public int getCount() {
		return mInfos == null ? 0 : mInfos.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the ContactInfo, so row data must be read from
		// getMyListData.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * get my list data
	 */
	public List getMyListData()
	{
		return mInfos;
	}
	
	/**
	 * The section is a character code, and 35 ('#') selects the first name whose pinyin does not
	 * begin with a letter. Without a map this is a linear scan that recomputes pinyin per row;
	 * with a map it is a single lookup by the one-character key, e.g. section 'B' looks up "B".
	 * Returns -1 when nothing matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (null == mPosMap) {
			for (int i = 0; i < mInfos.size(); i++) {
				ContactInfo user = (ContactInfo) mInfos.get(i);
				String name = PinYinUtil.getPinYin(user.mName);
				char firstChar = name.substring(0, 1).toUpperCase().charAt(0);
				if (section == 35) {
					if (!PinYinUtil.isLetter(firstChar)) {
						return i;
					}
				} else if (firstChar == section)
					return i;

			}
		} else {
			String key;
			if (section == 35) {
				key = "#";
			} else {
				key = String.valueOf((char) section);
			}

			if (mPosMap.containsKey(key)) {
				return (Integer) mPosMap.get(key);
			}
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
		ViewHolder holder;

		// Only a fresh row is inflated and searched with findViewById; recycled rows reuse the
		// ViewHolder stored in their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.setring_specialitem_layout, null);

			holder = new ViewHolder();
			holder.mNameTv = (TextView) convertView.findViewById(R.id.contact_name);
			holder.mNumTv = (TextView) convertView.findViewById(R.id.contact_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactInfo contactInfo = (ContactInfo) mInfos.get(pos);
		if (contactInfo != null) {
			if (null != contactInfo.mName && !"".equals(contactInfo.mName)) {
				holder.mNameTv.setText(contactInfo.mName);
				holder.mNameTv.setVisibility(View.VISIBLE);
			} else {
				// A null or empty name hides the name view, so the row shows only the numbers.
				holder.mNameTv.setVisibility(View.GONE);
			}

			holder.mNumTv.setText(formatPhoneNumber(contactInfo.getUserNumbers()));
		}

		return convertView;
	}

	public void replaceData(List infos)
	{
		mInfos = infos;
		notifyDataSetChanged();
	}
	
	public void replaceMap(Map posMap)
	{
		// Unlike replaceData this does not notify the list, as the map is only read when
		// getPositionForSection is called.
		mPosMap = posMap;
	}

	static class ViewHolder {
		TextView mNameTv;
		TextView mNumTv;
	}
}
