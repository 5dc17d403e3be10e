/*
 * Shows the device contacts in an indexed, searchable list and lets the user play, set or clear
 * each contact's custom ringtone. Contacts come from ContactDataManager or from a ContactsFetcher.
 * sortContacts splits them into special contacts (those with a ring path), which are listed first,
 * and normal ones. updateListView then hands both lists and a letter-to-position map to
 * MyContactsAdapter. Search text goes to ContactFilter, whose results return through
 * onFilterResult as UI message 103 and are re-split and re-indexed. When logged in, setting a ring
 * chains the make, download and like queries until one returns entries, then opens
 * SelectRingActivity, whose result updates the contact and rebuilds the list.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.control.RequestTimeout;
import com.iflytek.control.SideBar;
import com.iflytek.control.dialog.TextOverlay;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.helper.ContactFilter;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.SetRingCallback;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactFetcherListener;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.Logger;
import com.iflytek.utility.PinYinUtil;
import com.iflytek.utility.RingtoneHelper;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter positions are special contacts first, then normal ones, so every position callback maps
 * an index below mSpecialContactsList.size() into the special list and the rest into the normal
 * list at position minus that size.
 */
@SuppressLint("DefaultLocale")
@TargetApi(5)
public class SetRingForCantactsEntity extends BaseBLIViewEntity
        implements View.OnClickListener, AbsListView.OnScrollListener, HttpRequestListener, SetRingCallback,
        MyContactsAdapter.OnContactItemClickListener
{
    // Hides the quick index overlay once scrolling has stopped
    class DisapearThread implements Runnable
    {

        /**
         * Runs one second after scrolling goes idle and rechecks the state, so the overlay stays
         * up if a new scroll started during the delay.
         */
        public void run()
        {
            if (mScrollState == SCROLL_STATE_IDLE)
            {
                mIsShowOverLay = false;
                mTxtOverlay.setVisibility(View.INVISIBLE);
            }
        }

        private DisapearThread()
        {
            super();
        }

    }
    /**
     * Drives the search box: each edit either restores the full list or filters it asynchronously.
     */
    private final class SearchTextWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable)
        {
            // List positions are about to change, so any ring playing for a row is stopped first
            // to keep mCurPlayIndex from pointing at a different contact.
            stopPlayer();
            String text = editable.toString();
            if (StringUtils.isEmpty(text))
            {
                // Empty text restores the full contact list.
                reInitList();
                mEmptyView.setVisibility(View.GONE);
                mContactList.setVisibility(View.VISIBLE);
                mClearEditView.setVisibility(View.GONE);
            } else
            {
                mClearEditView.setVisibility(View.VISIBLE);
                // Filtering is asynchronous; the list is only rebuilt when ContactFilter calls
                // onFilterResult.
                mContactFilter.filter(text);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        private SearchTextWatcher()
        {
            super();
        }
    }
    public static final int REQUEST_CODE_SELECT_RING_ACTIVITY = 1000;
    /**
     * Index characters for the SideBar: the special-contacts character first, then '#' for names
     * whose pinyin does not start with a letter, then A to Z, 28 entries in all.
     */
    private static final char SPECIAL_CHAR[] = {
            '\u2606', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
            'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        };
    private DisapearThread mDisapearThread;
    private Handler mHandler;
    private boolean mIsShowOverLay;
    /**
     * Default ring used as the playback fallback for contacts without their own ring path, and
     * passed to the adapter.
     */
    private AudioInfo mCurRingtone;
    private ContactInfo mCurrentContact;
    private RequestHandler mReqHandler;
    /**
     * Sent to SelectRingActivity as the "type" extra; onSetContactRing sets it to 1 before each
     * set flow.
     */
    private int mSetType;
    /**
     * Set when a ring comes back from SelectRingActivity and consumed in onResume to show the
     * success toast once.
     */
    private boolean mToastSucc;
    private SideBar mIndexBar;
    private EditText mSearchEditText;
    private TextWatcher mTextWatcher;
    // 联系人列表
    ArrayList mInfos;
    // 非特殊处理联系人
    List mNorContactsList;
    //特殊处理的联系人
    List mSpecialContactsList;
    //快速索引的提示
    TextOverlay mTxtOverlay;
    ListView mContactList;
    View mClearEditView;
    View mEmptyView;

    private MyContactsAdapter mContactsAdapter;
    ContactFilter mContactFilter;

    /**
     * Fills each contact's pinyin data through PinYinUtil.initPinYin; it is handed to
     * CacheForEverHelper after each load so the list is shown without waiting for it.
     */
    Runnable mInitPYTask = new Runnable() {

        public void run()
        {
            for (Iterator iterator = mInfos.iterator(); iterator.hasNext();)
            {
                ContactInfo info = (ContactInfo)iterator.next();
                PinYinUtil.initPinYin(info.mName, info);
            }
        }
    };


    /**
     * Last state from onScrollStateChanged, read by DisapearThread to decide whether to hide the
     * overlay.
     */
    int mScrollState;

    /**
     * The ring path and name come back from SelectRingActivity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result for the ring selection request with data is handled; a cancel leaves
        // contacts unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                default:
                    break;

                case REQUEST_CODE_SELECT_RING_ACTIVITY:
                    if (data != null)
                    {
                        // The toast is deferred to onResume via message 200, which formats it with
                        // mCurrentContact's name.
                        mToastSucc = true;
                        String settingRingPath = data.getStringExtra("setting_ring_path");
                        String settingRingName = data.getStringExtra("setting_ring_name");
                        // The ring is stored on the contact before sortContacts runs, so a newly
                        // set ring moves the contact into the special list.
                        updateCurContact(settingRingPath, settingRingName);
                        sortContacts();
                        updateListView(updateContactInfoData(mSpecialContactsList, mNorContactsList));
                        Editable editable = mSearchEditText.getText();
                        // With active search text the filter is re-run, so the visible filtered
                        // list replaces the full list just rebuilt and reflects the new ring.
                        if (editable != null && StringUtils.isNotEmpty(editable))
                        {
                            mContactFilter.filter(editable.toString().trim());
                            return;
                        }
                    }
                    break;
            }
        }
    }

    protected void onAsyncAction()
    {
        super.onAsyncAction();
    }

    public void onCancel(DialogInterface dialog)
    {
        // Cancelling the wait dialog aborts the pending make, download or like request.
        cancelRequest();
    }

    public void onClick(View v)
    {
        if (v == mClearEditView)
        {
            mSearchEditText.setText("");
        }
    }

    /**
     * Items handed to playOrStop are already PlayableItem instances, so the source is returned as
     * is.
     */
    protected final PlayableItem createPlayableItem(Object source, String tempFileName)
    {
        return (PlayableItem)source;
    }

    protected View createView()
    {
        // The wait dialog shown here is dismissed by the first updateListView call, once contacts
        // are loaded.
        View view = LayoutInflater.from(mContext).inflate(R.layout.set_ring_for_contacts_layout, null);
        showWaitDialog(0, true, 1000);
        mContactList = (ListView)view.findViewById(R.id.my_contact_list);
        mIndexBar = (SideBar)view.findViewById(R.id.sideBar);
        mClearEditView = view.findViewById(R.id.clear_edit);
        mSearchEditText = (EditText)view.findViewById(R.id.edit);
        mEmptyView = view.findViewById(R.id.search_result_empty_tv);
        mClearEditView.setOnClickListener(this);
        mSearchEditText.addTextChangedListener(mTextWatcher);
        // The SideBar and its overlay text are wired before the first load so index highlighting
        // works from the first scroll.
        mIndexBar.setCharTable(SPECIAL_CHAR);
        mIndexBar.bindListView(mContext, mContactList);
        mTxtOverlay = new TextOverlay(mContext);
        mIndexBar.setTextView(mTxtOverlay.getTextView());
        mHandler = new Handler();
        mDisapearThread = new DisapearThread();
        // Either loads synchronously from ContactDataManager or starts an asynchronous fetch whose
        // callback later replaces mInfos and updates mContactFilter through setContacts.
        refreshContactListView();
        // The filter is built over the current mInfos list; the fetch path swaps in the fetched
        // list when it completes.
        mContactFilter = new ContactFilter(mInfos, this);
        mContactList.setOnScrollListener(this);
        return view;
    }

    protected String formatAudioCacheFileName(Object source)
    {
        // URL items map to their download cache file name, placeholder items to their local path,
        // any other source to null.
        String fileName = null;
        if (source instanceof UrlPlayableItem)
        {
            String url = ((UrlPlayableItem)source).getUrl();
            fileName = DownloadPathHelper.getInstance().getCacheFileName(url);
        } else
        if (source instanceof PlaceholderPlayableItem)
        {
            fileName = ((PlaceholderPlayableItem)source).getPath();
        }
        return fileName;
    }

    public String getMenuTip()
    {
        return null;
    }

    public CharSequence getTitle()
    {
        return "\u8BF7\u9009\u62E9\u8054\u7CFB\u4EBA";
    }

    protected void handleOtherUIMessage(Message msg)
    {
        // Message 200 is the deferred success toast; message 103 carries a filter result list from
        // onFilterResult.
        switch (msg.what)
        {
            default:
                return;

            case 200:
            {
                toast(String.format("\u5DF2\u6210\u529F\u8BBE\u7F6E\u4E3A  %s \u7684\u6765\u7535\u94C3\u58F0", new Object[] {
                    mCurrentContact.mName
                }));
            }
            return;

            case 103:
            {
                // An empty result shows the empty view and leaves the special and normal lists as
                // they were.
                List list = (List)msg.obj;
                if (list.isEmpty())
                {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mContactList.setVisibility(View.GONE);
                    return;
                } else
                {
                    mEmptyView.setVisibility(View.GONE);
                    mContactList.setVisibility(View.VISIBLE);
                    // The filtered list is re-split into special and normal contacts in place, so
                    // the adapter's lists now hold only matches; the index map is rebuilt for
                    // those positions.
                    sortContacts(list);
                    updateListView(updateFilterData(mSpecialContactsList, mNorContactsList));
                    mContactsAdapter.notifyDataSetChanged();
                    mContactList.setSelection(0);
                    return;
                }
            }
        }
    }

    /**
     * Treats an item as the one already playing only if it is the same object at the same list
     * position.
     */
    protected final boolean isTheSamePlayableItem(PlayableItem cur, PlayableItem orig, int category, int index)
    {
        return cur == orig && mCurPlayIndex == index;
    }

    public void notifySetColorRingAdapter()
    {
    }

    public void onDestroy()
    {
        if (mTxtOverlay != null)
        {
            mTxtOverlay.destroy();
        }
        super.onDestroy();
    }

    /**
     * Removing any queued 103 message first means only the most recent filter result is applied.
     */
    public void onFilterResult(List list)
    {
        mUIHandler.removeMessages(103);
        mUIHandler.sendMessage(mUIHandler.obtainMessage(103, list));
    }

    public void onHttpRequestCompleted(final BaseResult result, final int typeId)
    {
        mActivity.runOnUiThread(new Runnable() {
            public final void run()
            {
                // Routes each reply by request type: 131 to the make handler, 147 to download, 132
                // to like; any other type ends the wait with a network error toast.
                if (typeId == 131)
                {
                    onQueryMakeOK((QueryUserActivityResult)result);
                    return;
                }
                if (typeId == 147)
                {
                    onQueryDownloadOK((QueryUserActivityResult)result);
                    return;
                }
                if (typeId == 132)
                {
                    onQueryLikeOK((QueryUserActivityResult)result);
                    return;
                } else
                {
                    dismissWaitDialog();
                    toast(R.string.network_exception_retry_later, "SetRingForContactsEntity::1");
                    return;
                }
            }
        });
    }

    public void onHttpRequestError(int reason, final int typeId, String message)
    {
        mActivity.runOnUiThread(new Runnable() {
            public final void run()
            {
                // Errors pass null into the same handlers, so a failed make query falls through to
                // download, then like, and the like handler still opens SelectRingActivity without
                // a list.
                if (typeId == 131)
                {
                    onQueryMakeOK(null);
                } else
                if (typeId == 147)
                {
                    onQueryDownloadOK(null);
                } else
                if (typeId == 132)
                {
                    onQueryLikeOK(null);
                } else
                {
                    dismissWaitDialog();
                    toast(R.string.network_exception_retry_later, "SetRingForContactsEntity::1");
                }
            }
        });
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onPlayContactRing(int position)
    {
        ContactInfo contact;
        String ringPath;
        // Example: with 3 special contacts, position 5 resolves to the normal contact at index 2.
        if (position < mSpecialContactsList.size())
        {
            contact = (ContactInfo)mSpecialContactsList.get(position);
        } else
        {
            contact = (ContactInfo)mNorContactsList.get(position - mSpecialContactsList.size());
        }
        ringPath = null;
        // A contact without its own ring plays the default ring path; if neither exists nothing is
        // played.
        if (contact == null || contact.mRingPath == null)
        {
            if (mCurRingtone != null)
            {
                ringPath = mCurRingtone.mPath;
            }
        } else
        {
            ringPath = contact.mRingPath;
        }
        // The list position becomes the play index that onPlayerStarted and onPlayerStopped later
        // use to refresh the row.
        if (!StringUtils.isEmpty(ringPath))
        {
            super.playOrStop(new PlaceholderPlayableItem(ringPath), position);
        }
    }

    protected void onPlayerError(String error)
    {
        toast("\u6B4C\u66F2\u65E0\u6CD5\u64AD\u653E\uFF0C\u683C\u5F0F\u4E0D\u652F\u6301\u6216\u8005\u6587\u4EF6\u4E0D\u5B58\u5728");
    }

    protected void onPlayerStarted()
    {
        super.onPlayerStarted();
        if (mContactsAdapter != null)
        {
            // Refreshes only the row at mCurPlayIndex to show the playing state; onPlayerStopped
            // resets it to UNINIT.
            mContactsAdapter.refreshUI(mCurPlayIndex, PlayState.PLAYING);
        }
    }

    protected void onPlayerStopped()
    {
        super.onPlayerStopped();
        if (mContactsAdapter != null)
        {
            mContactsAdapter.refreshUI(mCurPlayIndex, PlayState.UNINIT);
        }
    }

    public void onResetContactRing(int position)
    {
        // Only special positions are handled, since only those contacts have a ring to clear;
        // normal positions are ignored.
        if (position < mSpecialContactsList.size())
        {
            stopPlayer();
            mCurrentContact = (ContactInfo)mSpecialContactsList.get(position);
            if (mCurrentContact != null)
            {
                // The contacts provider is updated first; the in-memory lists change only if at
                // least one row was updated.
                if (resetSpecifyRing(mCurrentContact.getId()))
                {
                    Logger.log("yychai", "\u91CD\u7F6E\u6210\u529F");
                    // Clears the ring in both the shared ContactDataManager list and mInfos so
                    // later loads and re-sorts agree that the contact is now normal.
                    updateContactList(null, null);
                    updateAllContactList(null, null);
                    // Re-sorting moves the cleared contact from the special list to the normal
                    // list.
                    sortContacts();
                    updateListView(updateContactInfoData(mSpecialContactsList, mNorContactsList));
                    Editable editable = mSearchEditText.getText();
                    // Active search text is filtered again so the filtered view reflects the reset
                    // ring.
                    if (editable != null && StringUtils.isNotEmpty(editable.toString().trim()))
                    {
                        mContactFilter.filter(editable.toString().trim());
                    }
                } else
                {
                    Logger.log("yychai", "\u91CD\u7F6E\u5931\u8D25");
                }
            }
        }
    }

    public void onResume()
    {
        super.onResume();
        // The flag is cleared right after scheduling so the success toast appears once per
        // returned ring, half a second after resuming.
        if (mToastSucc)
        {
            mUIHandler.sendEmptyMessageDelayed(200, 500L);
            mToastSucc = false;
        }
    }

    @SuppressLint({
        "DefaultLocale"
    })
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // When special contacts exist and the top row is one of them, the index highlights the
        // special-contacts character and no overlay is shown.
        if (mSpecialContactsList != null && !mSpecialContactsList.isEmpty())
        {
            int specialCount = mSpecialContactsList.size();
            // Example: with 2 special contacts and firstVisibleItem 4, the letter comes from the
            // normal contact at index 2.
            if (firstVisibleItem >= specialCount)
            {
                if (mNorContactsList != null && !mNorContactsList.isEmpty())
                {
                    mIsShowOverLay = true;
                    ContactInfo contact = (ContactInfo)mNorContactsList.get(firstVisibleItem - specialCount);
                    char c = PinYinUtil.getPinYin(contact.mName).toUpperCase().charAt(0);
                    mTxtOverlay.setText(String.valueOf(c));
                    mIndexBar.highlightChar(c, 2);
                } else
                {
                    mIsShowOverLay = false;
                }
            } else
            {
                mIsShowOverLay = false;
                mIndexBar.highlightChar('\u2606', 2);
            }
        } else
        if (mNorContactsList != null && !mNorContactsList.isEmpty())
        {
            // Without special contacts, list positions equal normal-list indexes, so
            // firstVisibleItem is used directly.
            mIsShowOverLay = true;
            ContactInfo contact = (ContactInfo)mNorContactsList.get(firstVisibleItem);
            char c = PinYinUtil.getPinYin(contact.mName).toUpperCase().charAt(0);
            mTxtOverlay.setText(String.valueOf(c));
            mIndexBar.highlightChar(c, 2);
        } else
        {
            mIsShowOverLay = false;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Idle schedules the overlay to hide after one second; removing the previous callback
        // first keeps only one pending hide.
        mScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE)
        {
            mHandler.removeCallbacks(mDisapearThread);
            mHandler.postDelayed(mDisapearThread, 1000L);
            return;
        }
        // The overlay is shown only while scrolling and only if onScroll found a normal contact
        // whose letter can be shown.
        if (mIsShowOverLay)
        {
            mTxtOverlay.setVisibility(View.VISIBLE);
        }
    }

    public void onSetContactRing(int position)
    {
        // The type is fixed before the contact is chosen, because every branch of onSetRingtone
        // sends it with the contact.
        mSetType = 1;
        if (position < mSpecialContactsList.size())
        {
            mCurrentContact = (ContactInfo)mSpecialContactsList.get(position);
        } else
        {
            mCurrentContact = (ContactInfo)mNorContactsList.get(position - mSpecialContactsList.size());
        }
        onSetRingtone();
    }

    public void onTimeout(RequestTimeout timeOutBar, final int id)
    {
        mActivity.runOnUiThread(new Runnable() {
            public final void run()
            {
                // Timeout id 1000 only shows a message; any other id also cancels the pending
                // network request.
                if (id == 1000)
                {
                    toast("\u8BFB\u53D6\u901A\u8baf\u5F55\u5931\u8D25");
                } else
                {
                    cancelRequest();
                    toast(R.string.network_timeout, "SetRingForContactsEntity::2");
                }
            }
        });
    }

    public SetRingForCantactsEntity(Context context, Application application, AnimationActivity parentActivity, 
                                    AudioInfo ringTone)
    {
        super(context, application, parentActivity);
        mToastSucc = false;
        mInfos = new ArrayList();
        mNorContactsList = new ArrayList();
        mSpecialContactsList = new ArrayList();
        mIsShowOverLay = false;
        mTextWatcher = new SearchTextWatcher();
        mCurRingtone = ringTone;
        // Without a supplied ring the device's default ringtone is used as the fallback for
        // playback and the adapter.
        if (mCurRingtone == null)
        {
            RingtoneHelper ringtoneHelper = new RingtoneHelper();
            mCurRingtone = new AudioInfo(ringtoneHelper.getDefaultRingtone(mActivity));
            if (mContactsAdapter != null)
            {
                mContactsAdapter.notifyDataSetChanged();
            }
        }
    }

    final void cancelRequest()
    {
        // Nulling the handler after cancel makes later calls to cancelRequest do nothing.
        if (mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    private String formatDiaplayName(String name, String path)
    {
        String displayName;
        if (name != null && path != null)
        {
            // The extension is stripped only when the ring directory appears in the path after its
            // first character; when it is absent or at index 0, the name is returned unchanged.
            if (path.indexOf(DownloadPathHelper.getInstance().getRingDir()) <= 0)
            {
                displayName = name;
            } else
            {
                // Example: "song.mp3" becomes "song", while ".mp3" keeps its whole name because
                // the dot is at index 0.
                int i = name.lastIndexOf(".");
                if (i <= 0)
                {
                    displayName = name;
                } else
                {
                    displayName = name.substring(0, i);
                }
            }
        } else
        {
            displayName = null;
        }
        return displayName;
    }

    private void getContactInfo()
    {
        // The RequestTimeout shown at the end acts as a cancellable progress dialog; cancelling it
        // stops the fetcher and shows a failure toast.
        final ContactsFetcher fetcherHelper = new ContactsFetcher();
        final RequestTimeout timeObject = new RequestTimeout(mContext, -1);
        fetcherHelper.fetch(mContext, false, new ContactFetcherListener() {
            public void onFetcherContactsComplete(final List infoList)
            {
                mActivity.runOnUiThread(new Runnable() {
                    public final void run()
                    {
                        timeObject.dismiss();
                        // The fetched list replaces mInfos and the shared cache only if its first
                        // contact has a non-empty name; otherwise the previous data stays.
                        if (infoList != null && !infoList.isEmpty() && StringUtils.isNotEmpty(((ContactInfo)infoList.get(0)).mName))
                        {
                            ContactDataManager.getInstance().setContacts(infoList);
                            mContactFilter.setContacts(infoList);
                            mInfos = (ArrayList)infoList;
                        }
                        // sortContacts ignores a null or empty list, so a failed fetch leaves the
                        // special and normal lists unchanged while the wait dialog is still
                        // dismissed.
                        sortContacts(infoList);
                        // The pinyin task reads mInfos, so it runs after mInfos may have been
                        // replaced.
                        CacheForEverHelper.execute(mInitPYTask);
                        updateListView(updateContactInfoData(mSpecialContactsList, mNorContactsList));
                    }
                });
            }

            public void onFetcherSingleNubContactsComplete(List list)
            {
            }
        });
        // The cancel listener is attached before show so the user can abort the fetch as soon as
        // the dialog appears.
        timeObject.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog)
            {
                fetcherHelper.cancel();
                mActivity.runOnUiThread(new Runnable() {
                    public final void run()
                    {
                        toast("\u521D\u59CB\u5316\u8054\u7CFB\u4EBA\u6570\u636E\u5931\u8D25");
                    }
                });
            }
        });
        timeObject.show();
    }

    private boolean isNormalContact(ContactInfo info)
    {
        String defaultRingPath = null;
        if (mCurRingtone != null)
        {
            AudioInfo audioRing = mCurRingtone;
            if (StringUtils.isNotEmpty(audioRing.mPath))
            {
                defaultRingPath = audioRing.mPath;
            }
        }
        // A contact is normal exactly when it has no ring path of its own.
        return StringUtils.isEmpty(info.mRingPath);
    }

    final void onQueryDownloadOK(QueryUserActivityResult result)
    {
        // An empty download list falls through to the like query; a non-empty list opens
        // SelectRingActivity with it under "download".
        if (result == null || result.getDymList() == null || result.getDymList().size() <= 0)
        {
            requestLike();
            return;
        }
        dismissWaitDialog();
        stopPlayer();
        // Playback is stopped before leaving so no row keeps playing behind the ring selection
        // screen.
        Intent intent = new Intent(mContext, SelectRingActivity.class);
        intent.putExtra("download", result);
        intent.putExtra("contact", mCurrentContact);
        intent.putExtra("type", mSetType);
        mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY, R.anim.push_left_in, R.anim.push_right_out);
    }

    final void onQueryLikeOK(QueryUserActivityResult result)
    {
        // Last step of the query chain: it always opens SelectRingActivity, even with a null
        // result.
        dismissWaitDialog();
        stopPlayer();
        Intent intent = new Intent(mContext, SelectRingActivity.class);
        intent.putExtra("like", result);
        intent.putExtra("type", mSetType);
        intent.putExtra("contact", mCurrentContact);
        mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY, R.anim.push_left_in, R.anim.push_right_out);
    }

    final void onQueryMakeOK(QueryUserActivityResult result)
    {
        // An empty or failed make query falls through to the download query, keeping the wait
        // dialog open.
        if (result == null || result.getDymList() == null || result.getDymList().size() <= 0)
        {
            requestDownload();
            return;
        }
        dismissWaitDialog();
        stopPlayer();
        Intent intent = new Intent(mContext, SelectRingActivity.class);
        intent.putExtra("make", result);
        intent.putExtra("type", mSetType);
        intent.putExtra("contact", mCurrentContact);
        mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY, R.anim.push_left_in, R.anim.push_right_out);
    }

    private void onSetRingtone()
    {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // Logged-in users first get their lists from the server; others go straight to
        // SelectRingActivity with only the type and contact.
        if (configInfo != null && configInfo.isLogin())
        {
            requestMake();
            showWaitDialog(0, true, -1);
            return;
        } else
        {
            stopPlayer();
            Intent intent = new Intent(mContext, SelectRingActivity.class);
            intent.putExtra("type", mSetType);
            intent.putExtra("contact", mCurrentContact);
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY, R.anim.push_left_in, R.anim.push_right_out);
            return;
        }
    }

    final void reInitList()
    {
        // Reloads from cache or the fetcher, then scrolls to the top so a cleared search starts at
        // the first row.
        refreshContactListView();
        if (mContactsAdapter != null)
        {
            mContactsAdapter.notifyDataSetChanged();
            mContactList.setSelection(0);
        }
    }

    private void refreshContactListView()
    {
        // Only a cache that needs reloading triggers the asynchronous fetch; otherwise the cached
        // contacts are copied into mInfos and shown at once.
        if (ContactDataManager.getInstance().needReload())
        {
            getContactInfo();
        } else
        {
            List list = ContactDataManager.getInstance().getContacts();
            mInfos.clear();
            mInfos.addAll(list);
            sortContacts(mInfos);
            CacheForEverHelper.execute(mInitPYTask);
            updateListView(updateContactInfoData(mSpecialContactsList, mNorContactsList));
        }
    }

    private void requestDownload()
    {
        // Requires a non-null config with account info; onSetRingtone calls the make query only
        // after checking that the user is logged in.
        String userId = AppContext.getInstance().getConfigInfo().getAccountInfo().mId;
        com.iflytek.http.protocol.querydownloadworklist.QueryDownloadWorkListRequest request = new com.iflytek.http.protocol.querydownloadworklist.QueryDownloadWorkListRequest(userId, "0");
        mReqHandler = HttpEngine.startRequest(request, this, request.getPostContent(), mContext);
    }

    private void requestLike()
    {
        String userId = AppContext.getInstance().getConfigInfo().getAccountInfo().mId;
        com.iflytek.http.protocol.querylikelist.QueryLikeListRequest request = new com.iflytek.http.protocol.querylikelist.QueryLikeListRequest(userId, "1", "0");
        mReqHandler = HttpEngine.startRequest(request, this, request.getPostContent(), mContext);
    }

    private void requestMake()
    {
        String userId = AppContext.getInstance().getConfigInfo().getAccountInfo().mId;
        com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest request = new com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest(userId, "1", "0");
        mReqHandler = HttpEngine.startRequest(request, this, request.getPostContent(), mContext);
    }

    protected void refreshDymList()
    {
    }

    protected boolean requestMoreDym()
    {
        return false;
    }

    private boolean resetSpecifyRing(String contactId)
    {
        // Returns true only when the provider reports at least one updated row; any exception,
        // such as a non-numeric or null id from Long.valueOf, yields false.
        boolean reset = false;
        try
        {
            ContentValues values = new ContentValues();
            // The contact id is used both in the URI and in the "_id = " selection, so only that
            // row is targeted.
            Uri contactContentUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contactId));
            values.clear();
            values.put("custom_ringtone", (String)null);
            int effectRowNum = mContext.getContentResolver().update(contactContentUri, values, (new StringBuilder("_id = ")).append(contactId).toString(), null);
            if (effectRowNum > 0)
            {
                reset = true;
            }
        } catch (Exception exception)
        {
            // Failures are only logged; the caller treats a false result as a failed reset.
            Logger.log("yychai", "更新联系人媒体库出现异常 setringforcontactsentity::line 252");
        }
        return reset;
    }

    private void sortContacts()
    {
        sortContacts(mInfos);
    }

    final void sortContacts(List infos)
    {
        // A null or empty input leaves both lists as they were instead of clearing them.
        if (infos != null && infos.size() != 0)
        {
            // Both lists are refilled in place because the adapter was built over these same list
            // objects.
            mNorContactsList.clear();
            mSpecialContactsList.clear();
            for (Iterator nameIter = infos.iterator(); nameIter.hasNext();)
            {
                ContactInfo info = (ContactInfo)nameIter.next();
                if (isNormalContact(info))
                {
                    mNorContactsList.add(info);
                } else
                {
                    mSpecialContactsList.add(info);
                }
            }

        }
    }

    private void updateAllContactList(String ringPath, String ringName)
    {
        // Clears or sets the ring on every mInfos entry whose id equals the current contact's id,
        // not just the first.
        if (mCurrentContact == null || mCurrentContact.getId() == null)
        {
            return;
        }
        if (mInfos == null || mInfos.isEmpty())
        {
            return;
        }
        for (Iterator iterator = mInfos.iterator(); iterator.hasNext();)
        {
            ContactInfo tmpInfo = (ContactInfo)iterator.next();
            // Entries without an id are skipped, so they never match.
            if (!StringUtils.isEmpty(tmpInfo.getId()) && tmpInfo.getId().equals(mCurrentContact.getId()))
            {
                tmpInfo.mRingPath = ringPath;
                tmpInfo.mRingName = ringName;
            }
        }

    }

    final Map updateContactInfoData(List specialContacts, List contacts)
    {
        // Builds the index map from index character to the first list position it applies to,
        // counting special contacts first.
        Map map = new HashMap();
        int i = 0;
        // Example: 2 special contacts, then normal names whose pinyin starts with A, B and B give
        // the special character at 0, A at 2 and B at 3.
        if (specialContacts != null && !specialContacts.isEmpty())
        {
            int special_count = specialContacts.size();
            for (int j = 0; j < special_count; j++)
            {
                ContactInfo info = (ContactInfo)specialContacts.get(j);
                ContactInfo tmpInfo = new ContactInfo();
                tmpInfo.setId(info.getId());
                tmpInfo.mRingName = info.mRingName;
                tmpInfo.mName = info.mName;
                tmpInfo.mRingPath = info.mRingPath;
            }
            i = special_count;
            // Special contacts always start at position 0 under the special-contacts character.
            map.put("\u2606", Integer.valueOf(0));
        }
        // With no normal contacts only the special entry, or an empty map, is returned.
        if (contacts == null || contacts.size() <= 0)
            return map;
        int all_count = contacts.size();
        for (int j = 0; j < all_count; j++)
        {
            ContactInfo info = (ContactInfo)contacts.get(j);
            ContactInfo tmpInfo = new ContactInfo();
            tmpInfo.setId(info.getId());
            tmpInfo.mRingName = info.mRingName;
            tmpInfo.mName = info.mName;
            tmpInfo.mRingPath = info.mRingPath;
            // The first pinyin letter is upper-cased; anything that is not a letter is grouped
            // under "#".
            char firstChar = PinYinUtil.getPinYin(tmpInfo.mName).substring(0, 1).toUpperCase().charAt(0);
            String charName;
            if (PinYinUtil.isLetter(firstChar))
                charName = String.valueOf(firstChar);
            else
                charName = "#";
            // Only the first position for each character is kept, so later contacts with the same
            // letter do not move the index.
            if (!map.containsKey(charName))
                map.put(charName, Integer.valueOf((i + j)));
        }

        return map;
    }

    private void updateContactList(String ringPath, String ringName)
    {
        if (mCurrentContact == null)
        {
            return;
        }
        // A contact without an id cannot be matched in the shared list, so nothing is updated.
        if (mCurrentContact.getId() == null)
        {
            return;
        }
        // Updates the ContactDataManager list so a later refreshContactListView from the cache
        // returns the changed ring.
        List contactList = ContactDataManager.getInstance().getContacts();
        if (contactList != null)
        {
            for (int i = 0; i < contactList.size(); i++)
            {
                ContactInfo tmpInfo = (ContactInfo)contactList.get(i);
                // Ids are compared ignoring case, and every matching entry is updated.
                if (tmpInfo.getId() != null && tmpInfo.getId().equalsIgnoreCase(mCurrentContact.getId()))
                {
                    tmpInfo.mRingName = ringName;
                    tmpInfo.mRingPath = ringPath;
                }
            }
        }

    }

    private void updateCurContact(String ringPath, String ringName)
    {
        // A ring is applied only when both path and name came back non-empty and a contact was
        // chosen.
        if (StringUtils.isEmpty(ringPath) || StringUtils.isEmpty(ringName) || mCurrentContact == null)
        {
            return;
        }
        mCurrentContact.mRingPath = ringPath;
        mCurrentContact.mRingName = ringName;
        // Stops at the first mInfos entry whose non-empty id equals the current contact's id and
        // copies the ring onto it; with no match only mCurrentContact changes.
        Iterator iterator = mInfos.iterator();
        ContactInfo info;
        do
        {
            if (!iterator.hasNext())
            {
                return;
            }
            info = (ContactInfo)iterator.next();
        } while (!StringUtils.isNotEmpty(info.getId()) || !info.getId().equals(mCurrentContact.getId()));
        info.mRingPath = mCurrentContact.mRingPath;
        info.mRingName = mCurrentContact.mRingName;

    }

    private Map updateFilterData(List specialContacts, List contacts)
    {
        // Same mapping as updateContactInfoData, applied to the filtered lists so SideBar jumps
        // land on filtered positions.
        Map map = new HashMap();
        int i = 0;
        if (specialContacts != null && !specialContacts.isEmpty())
        {
            i = specialContacts.size();
            map.put("\u2606", Integer.valueOf(0));
        }
        if (contacts == null || contacts.size() <= 0)
            return map;
        int all_count = contacts.size();
        for (int k = 0; k < all_count; k++)
        {
            ContactInfo contactInfo = (ContactInfo)contacts.get(k);
            char c = PinYinUtil.getPinYin(contactInfo.mName).substring(0, 1).toUpperCase().charAt(0);
            String charName;
            if (PinYinUtil.isLetter(c))
                charName = String.valueOf(c);
            else
                charName = "#";
            // Example: 1 special contact and filtered normal names starting C, C, D give C at 1
            // and D at 3.
            if (!map.containsKey(charName))
                map.put(charName, Integer.valueOf((k + i)));
        }

        return map;
    }

    final void updateListView(Map map)
    {
        // Every list refresh also ends any wait dialog shown during loading.
        dismissWaitDialog();
        // The adapter is created once over the shared lists; later refreshes only swap the index
        // map and notify it.
        if (mContactsAdapter == null)
        {
            mContactsAdapter = new MyContactsAdapter(mContext, mSpecialContactsList, mNorContactsList, this, map, mCurRingtone);
            mContactList.setAdapter(mContactsAdapter);
        } else
        {
            // The lists themselves are not passed again, because sortContacts has already refilled
            // the ones the adapter holds.
            mContactsAdapter.updateCharMap(map);
            mContactsAdapter.notifyDataSetChanged();
        }
    }


}
