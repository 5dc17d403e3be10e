/*
 * Wraps a raw list in a serializable holder; the constructor keeps the list reference as given, so
 * later changes to that list show through.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人数据条目
 */
public class ContactListHelper implements Serializable {
    private static final long serialVersionUID = 1L;
    public List mList;

    public ContactListHelper(List list) {
        mList = list;
    }
}
