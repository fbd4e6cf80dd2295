/*
 * Holds lists of topics to add and to remove plus a diff flag, readable through getters; the class
 * declares no setters.
 */
package com.draritro.overseasdk.inside.entry;

import java.util.List;

public class FireBasePushEntity {
    private List<String> add_topic;
    private List<String> remove_topic;
    private boolean is_diff;

    public List<String> getAdd_topic() {
        return add_topic;
    }

    public List<String> getRemove_topic() {
        return remove_topic;
    }

    public boolean is_diff() {
        return is_diff;
    }
}
