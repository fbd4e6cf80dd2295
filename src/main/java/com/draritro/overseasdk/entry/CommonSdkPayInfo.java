/*
 * A Parcelable that carries a single value, the total price the user pays, through a Parcel.
 */
package com.draritro.overseasdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonSdkPayInfo implements Parcelable {

    /**
     * 用户支付金额
     */
    private double totalPrice;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public static final Creator<CommonSdkPayInfo> CREATOR = new Creator<CommonSdkPayInfo>() {
        @Override
        public CommonSdkPayInfo createFromParcel(Parcel in) {
            return new CommonSdkPayInfo(in);
        }

        @Override
        public CommonSdkPayInfo[] newArray(int size) {
            return new CommonSdkPayInfo[size];
        }
    };

    public CommonSdkPayInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only this double. The private Parcel constructor reads it back, so any
        // field added later must be written and read in the same order on both sides.
        dest.writeDouble(totalPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private CommonSdkPayInfo(Parcel in) {
        totalPrice = in.readDouble();
    }

}
