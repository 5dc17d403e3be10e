package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class QueryTaskStatusResult extends BaseResult {
    private String mStop;
    private List mTaskList;

    public QueryTaskStatusResult() {
        this.mTaskList = new ArrayList();
    }

    public void addTaskItem(QueryTaskStatusResult$TaskItem taskItem) {
        this.mTaskList.add(taskItem);
    }

    public String getStop() {
        return this.mStop;
    }

    public List getTaskList() {
        return this.mTaskList;
    }

    /**
     * Compares against the item's stop constant "1"; a null mStop gives false, so polling is not
     * stopped.
     */
    public boolean isStopQuery() {
        return QueryTaskStatusResult$TaskItem.FINAl_STATUS_STOP.equals(this.mStop);
    }

    public void setStop(String str) {
        this.mStop = str;
    }
}
