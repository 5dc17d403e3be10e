/*
 * Holds the result of a task-status query. It has a query-level stop value and a list of TaskItem
 * records, and each record can be built from XML by TaskItem.parse. Callers add records with
 * addTaskItem. isStopQuery checks the stop value against "1", the same constant that
 * TaskItem.isStop checks each record's final status against. Each TaskItem turns its status string
 * into yes/no answers, groups the status codes into "opening" and "success" sets, and derives a
 * notification id from its task id.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.xml.XmlValueReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryTaskStatusResult extends BaseResult {
    /**
     * Stays null until setStop is called, and isStopQuery treats null as not stopped.
     */
    private String mStop;
    /**
     * Raw list of TaskItem records in the order addTaskItem received them.
     */
    private List mTaskList;

    public QueryTaskStatusResult() {
        this.mTaskList = new ArrayList();
    }

    public void addTaskItem(TaskItem taskItem) {
        this.mTaskList.add(taskItem);
    }

    public String getStop() {
        return this.mStop;
    }

    public List getTaskList() {
        return this.mTaskList;
    }

    public boolean isStopQuery() {
        // The call is made on the constant, so a null mStop gives false instead of throwing.
        return TaskItem.FINAl_STATUS_STOP.equals(this.mStop);
    }

    public void setStop(String stop) {
        this.mStop = stop;
    }

    public static class TaskItem implements Serializable {
        public static final String FINAL_STATUS_CONTINUE = "0";
        public static final String FINAl_STATUS_STOP = "1";
        public String mCaller;
        public String mFinalStatus;
        public String mTaskDesc;
        public String mTaskId;
        public String mTaskStatus;

        /**
         * Reads child tags until the end tag named by topTag or the end of the document; unknown tags are
         * skipped and absent ones stay null.
         */
        public static final TaskItem parse(XmlPullParser xmlPullParser, String topTag) throws IOException, XmlPullParserException {
            TaskItem taskItem = new TaskItem();
            // Starts from the parser's current event rather than advancing first, so the caller
            // can hand over the parser while it sits on the item's own start tag, which matches
            // none of the field names and is ignored.
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                // Text and document events have no name, so they fall through to the advance step
                // without inspection.
                if (name != null) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("taskid".equalsIgnoreCase(name)) {
                                taskItem.mTaskId = XmlValueReader.readValue(xmlPullParser, name);
                            } else if ("taskstatus".equalsIgnoreCase(name)) {
                                taskItem.mTaskStatus = XmlValueReader.readValue(xmlPullParser, name);
                            } else if ("taskdesc".equalsIgnoreCase(name)) {
                                taskItem.mTaskDesc = XmlValueReader.readValue(xmlPullParser, name);
                            } else if ("finalstatus".equalsIgnoreCase(name)) {
                                taskItem.mFinalStatus = XmlValueReader.readValue(xmlPullParser, name);
                            } else if ("caller".equalsIgnoreCase(name)) {
                                taskItem.mCaller = XmlValueReader.readValue(xmlPullParser, name);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // topTag must not be null here. Returning leaves the parser on this item's
                            // own end tag.
                            if (topTag.equalsIgnoreCase(name)) {
                                return taskItem;
                            }
                            break;
                    }
                }
                eventType = xmlPullParser.next();
            }
            // Reached only if the document ends before the closing topTag, and then returns
            // whatever fields were read so far.
            return taskItem;
        }

        /**
         * Uses the numeric task id, for example "42" gives 42. A null or unparsable id, such as
         * "abc", gives a fresh random value from 0 to 9998 instead, so repeated calls can differ.
         */
        public int getNotifyId() {
            if (this.mTaskId == null) {
                return new Random().nextInt(9999);
            }
            try {
                return Integer.parseInt(this.mTaskId);
            } catch (Exception e) {
                return new Random().nextInt(9999);
            }
        }

        public boolean isStop() {
            return FINAl_STATUS_STOP.equalsIgnoreCase(this.mFinalStatus);
        }

        public boolean openDiyRingSuccess() {
            // Success means status "3" through "7" or "11". openRingSuccess accepts the same codes
            // plus "10".
            return "3".equals(this.mTaskStatus) || "4".equals(this.mTaskStatus) || "5".equals(this.mTaskStatus) || "6".equals(this.mTaskStatus) || "7".equals(this.mTaskStatus) || "11".equals(this.mTaskStatus);
        }

        public boolean openRingSuccess() {
            return "3".equals(this.mTaskStatus) || "4".equals(this.mTaskStatus) || "5".equals(this.mTaskStatus) || "6".equals(this.mTaskStatus) || "7".equals(this.mTaskStatus) || "10".equals(this.mTaskStatus) || "11".equals(this.mTaskStatus);
        }

        public boolean openingDiyRing() {
            // The two in-progress states are separate codes: "2" here for DIY and "1" in
            // openingRing.
            return "2".equals(this.mTaskStatus);
        }

        public boolean openingRing() {
            return "1".equals(this.mTaskStatus);
        }
    }
}
