/*
 * Describes a game role by role id, server id and name, role name, level and balance. It is the
 * argument of the role login, creation and upgrade calls. Balance is kept as a string, not a
 * number. It can be written to a Parcel and rebuilt from one, and the Parcel constructor reads
 * fields in exactly the order writeToParcel writes them.
 */
package com.draritro.overseasdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonSdkRoleInfo implements Parcelable {
    private String role_id;
    private String server_id;
    private String server_name;
    private String role_name;
    private int role_level;
    private String balance;

    public CommonSdkRoleInfo() {
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Role id uses camelCase accessor names, while the other accessors keep the underscore field
     * names.
     */
    public String getRoleId() {
        return role_id;
    }

    public void setRoleId(String roleId) {
        this.role_id = roleId;
    }

    public static final Creator<CommonSdkRoleInfo> CREATOR = new Creator<CommonSdkRoleInfo>() {
        @Override
        public CommonSdkRoleInfo createFromParcel(Parcel in) {
            return new CommonSdkRoleInfo(in);
        }

        @Override
        public CommonSdkRoleInfo[] newArray(int size) {
            return new CommonSdkRoleInfo[size];
        }
    };

    private CommonSdkRoleInfo(Parcel in) {
        // Must match writeToParcel's order: role_id, server_id, server_name, role_name, role_level
        // (int), balance. Moving one read shifts every read after it, and the int in fifth place
        // would then misread the strings around it.
        role_id = in.readString();
        server_id = in.readString();
        server_name = in.readString();
        role_name = in.readString();
        role_level = in.readInt();
        balance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset fields survive the
        // round trip.
        dest.writeString(role_id);
        dest.writeString(server_id);
        dest.writeString(server_name);
        dest.writeString(role_name);
        dest.writeInt(role_level);
        dest.writeString(balance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists every field; role_level is unquoted because it is an int.
        return "CommonSdkRoleInfo{" +
                "role_id='" + role_id + '\'' +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level=" + role_level +
                ", balance='" + balance + '\'' +
                '}';
    }
}
