/*
 * Holds an on/off schedule as an enabled flag plus on and off hour and minute, and parcels it for
 * transfer.
 */
package com.belvitec.eyes.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimingInfo implements Parcelable {
    public boolean isOpen;
    public int onHour;
    public int onMinute;
    public int offHour;
    public int offMinute;

    public TimingInfo() {
    }

    /**
     * Reads the byte flag first and then four ints, matching writeToParcel; for example on 7:30,
     * off 22:00 comes back as onHour 7, onMinute 30, offHour 22, offMinute 0.
     */
    protected TimingInfo(Parcel in) {
        isOpen = in.readByte() != 0;
        onHour = in.readInt();
        onMinute = in.readInt();
        offHour = in.readInt();
        offMinute = in.readInt();
    }

    public static final Creator<TimingInfo> CREATOR = new Creator<TimingInfo>() {
        @Override
        public TimingInfo createFromParcel(Parcel in) {
            return new TimingInfo(in);
        }

        @Override
        public TimingInfo[] newArray(int size) {
            return new TimingInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TimingInfo{" +
                "isOpen=" + isOpen +
                ", onHour=" + onHour +
                ", onMinute=" + onMinute +
                ", offHour=" + offHour +
                ", offMinute=" + offMinute +
                '}';
    }

    /**
     * Returns zero because the payload has no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag is written as one byte, 1 for open and 0 otherwise.
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeInt(onHour);
        dest.writeInt(onMinute);
        dest.writeInt(offHour);
        dest.writeInt(offMinute);
    }
}
