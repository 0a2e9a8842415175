/*
 * Holds a last-saved date string and a day count, and moves them through an Android Parcel so they
 * can cross component or process boundaries.
 */
package com.belvitec.eyes.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccumulateInfo implements Parcelable {
    public String lastSavedDate;
    public int accumulateDays;

    public AccumulateInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them, string then int; swapping either
     * side breaks restoring.
     */
    protected AccumulateInfo(Parcel in) {
        lastSavedDate = in.readString();
        accumulateDays = in.readInt();
    }

    @Override
    public String toString() {
        return "AccumulateInfo{" +
                "lastSavedDate='" + lastSavedDate + '\'' +
                ", accumulateDays=" + accumulateDays +
                '}';
    }

    public static final Creator<AccumulateInfo> CREATOR = new Creator<AccumulateInfo>() {
        @Override
        public AccumulateInfo createFromParcel(Parcel in) {
            return new AccumulateInfo(in);
        }

        @Override
        public AccumulateInfo[] newArray(int size) {
            return new AccumulateInfo[size];
        }
    };

    /**
     * No file descriptors are written, so the flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastSavedDate);
        dest.writeInt(accumulateDays);
    }
}
