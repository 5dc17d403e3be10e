/*
 * Collects analytics events and hands batches to a subclass's uploadEvents. dispatchEvent drops
 * everything when the upload_evt string is "0". On wifi it queues the event in pendingEvents and
 * schedules handler message 1, and on other networks it posts each event on its own as a
 * PostEventTask. A flush moves pendingEvents into sendingEvents only while no batch is held there,
 * puts events cached on disk in front of them once per cache load, and calls uploadEvents if
 * anything is left. release saves what is still pending and sets needLoadCache, so a later flush
 * reads those events back first.
 */
package com.iflytek.ui.helper;

import android.os.Handler;

import com.iflytek.bli.ApnResolver;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

public abstract class AnalyseEventManager {

    /**
     * 等待发送的事件存在此位置
     */
    protected ArrayList pendingEvents;
    /**
     * 像服务器发送的事件存在此位置
     */
    protected ArrayList sendingEvents;

    public HttpRequestListener eventCallback = new EventCallback(this);

    Random random = new Random();

    Handler handler = new HandlerCallback(this);

    /**
     * 在第一次需要将上次保存的事件拿出来
     */
    protected boolean needLoadCache = true;

    public AnalyseEventManager() {
        super();
        needLoadCache = true;
    }

    /**
     * 将等待发送的事件移入发送队列并上传
     */
    private synchronized void flushEvents() {

        if (pendingEvents != null) {
            Logger.log("", "addEventV2 size = " + pendingEvents.size());
        }
        // While sendingEvents still holds a batch, nothing moves, and new events keep piling up in
        // pendingEvents until sendingEvents is null again.
        if (sendingEvents == null) {
            sendingEvents = pendingEvents;
            pendingEvents = null;
            loadAndSend();

        }
    }

    private void loadAndSend() {
        ArrayList data = null;
        // loadCachedEvents clears needLoadCache, so the disk cache is read once until saveEvents
        // sets the flag again.
        if (needLoadCache) {
            data = loadCachedEvents();
        }
        if (data != null) {
            if (sendingEvents == null) {
                sendingEvents = data;
            } else {
                // Cached events are older, so they go at index 0, ahead of the current batch.
                sendingEvents.addAll(0, data);
            }
        }
        if (sendingEvents != null && !sendingEvents.isEmpty()) {
            uploadEvents();
        }
    }

    /**
     * 供同包的类触发发送
     * 
     * @param manager
     */
    static void triggerFlush(AnalyseEventManager manager) {
        manager.flushEvents();
    }

    public abstract void uploadEvents();

    /**
     * 批量发送的情况
     * 
     * @param evt
     */
    public final synchronized void addEvent(BaseEvtData evt) {
        if (pendingEvents == null) {
            pendingEvents = new ArrayList();
        }
        pendingEvents.add(evt);
        // Dropping the queued message first means at most one flush waits, and each new event
        // restarts the delay.
        handler.removeMessages(1);
        if (pendingEvents.size() >= 5) {
            handler.sendEmptyMessage(1);
        } else {
            // nextInt(30) gives 0 to 29, so the delay runs from 5000 to 34000 ms; for example, 12
            // gives 17000 ms.
            int delayTime = random.nextInt(30) * 1000 + 5000;
            handler.sendEmptyMessageDelayed(1, delayTime);
        }
    }

    /**
     * 单个发送，非wifi的情况
     * 
     * @param evtData
     */
    public synchronized void postEvent(BaseEvtData evtData) {
        handler.post(new PostEventTask(this, evtData));
    }

    /**
     * 分发所有，单个发送或者批量发送
     * 
     * @param data
     */
    public void dispatchEvent(BaseEvtData data) {
        // 判断是否需要上传，默认是需要上传
        String uploadString = MyApplication.getInstance().getString(R.string.upload_evt);
        if ("0".equals(uploadString))
            return;
        // 批量发送
        String netType = ApnResolver.getNetworkType(MyApplication.getInstance());
        if ("wifi".equalsIgnoreCase(netType)) {
            // 使用wifi上传
            this.addEvent(data);
        } else {
            // 使用2/3g上传
            this.postEvent(data);
        }

    }

    /**
     * 从缓存中拿出所有事件
     */
    public ArrayList loadCachedEvents() {
        ArrayList events = CacheForEverHelper.getEventList();
        // The cache is cleared right after reading, so the same events are not loaded a second
        // time.
        CacheForEverHelper.clearEventList();
        needLoadCache = false;
        return events;
    }

    /**
     * 保存所有的事件
     */
    public void saveEvents() {
        // This makes the next flush reload what is saved here.
        needLoadCache = true;
        // Only the newest 1000 events are kept; with 1200 pending, subList(200, 1200) keeps the
        // last 1000, and wrapping it in a new ArrayList detaches it from the old list.
        if (pendingEvents != null && pendingEvents.size() > 1000) {
            int len = pendingEvents.size();
            pendingEvents = new ArrayList(pendingEvents.subList(len - 1000, len));
        }
        CacheForEverHelper.saveEventList(pendingEvents);

    }

    /** At exit: the events still waiting are kept in the disk cache for the next start. */
    public synchronized void release() {
        handler.removeMessages(1);
        saveEvents();
        pendingEvents = null;
    }

    /**
     * One analytics event: its kind, when it happened and its named values. Events wait in
     * AnalyseEventManager's lists and in the disk cache, so they are Serializable.
     */
    public static class BaseEvtData implements Serializable {

        private static final long serialVersionUID = 1L;

        public final String mEvtType;
        /**
         * The timestamp is set when the event object is built, not when it is sent.
         */
        public final long mTime = System.currentTimeMillis();
        public final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

        public BaseEvtData(String evtType) {
            mEvtType = evtType;
        }

        public BaseEvtData put(String name, String value) {
            // A null value is stored as "", so mValues never holds a null value.
            mValues.put(name, value == null ? "" : value);
            return this;
        }
    }
}
