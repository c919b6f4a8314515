/*
 * Wraps a list of cloneable entries and hands out a new list on each getValue, with each element
 * replaced by the result of its clone(). Adding to or removing from the returned list therefore
 * never touches the stored list.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

/**
 * Value Supplier for list setting of CommonCloneable class
 */
public class CloneableListSetting<T extends CommonCloneable> implements ValueSupplier {
    private List<? extends CommonCloneable> list;

    public CloneableListSetting(List<? extends CommonCloneable> list) {
        this.list = list;
    }

    public List<? extends CommonCloneable> cloneList() {
        return deepCopy(list);
    }

    private <T extends CommonCloneable> List<T> deepCopy(List<T> src) {
        List<T> dest = new ArrayList<>(src.size());
        for (T t : src) {
            dest.add((T) t.clone());
        }
        return dest;
    }

    @Override
    public Object getValue() {
        return cloneList();
    }
}
