package com.draritro.overseasdk.inside.entry;

/**
 * One row of the account list: the provider tag (facebook, google, line, vk, new_game), the text
 * shown and the drawable id of its logo.
 */
public class AccountConfig {
    private String tag;
    private String name;
    private int icon;

    public AccountConfig(String tag, String name, int icon) {
        this.tag = tag;
        this.name = name;
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
