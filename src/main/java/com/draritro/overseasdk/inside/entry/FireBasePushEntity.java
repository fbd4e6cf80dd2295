package com.draritro.overseasdk.inside.entry;

import java.util.List;

public abstract class FireBasePushEntity {
    public abstract List getAdd_topic();
    public abstract List getRemove_topic();
    public abstract boolean is_diff();
}
