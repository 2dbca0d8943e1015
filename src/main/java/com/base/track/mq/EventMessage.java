package com.base.track.mq;

import com.base.track.storage.database.BaseBean;

/**
 * A queued action: 1 store the bean, 2 report stored rows, 3 store and report the bean at once.
 */
public class EventMessage {
    private final int type;
    private final BaseBean baseBean;

    public EventMessage(int type, BaseBean baseBean) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }
}
