/*
 * Describes a selectable mode with a position, a color int, a drawable resource, a name, a color
 * temperature value and a selected flag, and carries it across an Android Parcel.
 */
package com.belvitec.eyes.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public class ModeItem implements Parcelable {
    public int index;
    @ColorInt
    public int colorInt;
    @DrawableRes
    public int drawableRes;
    public String name;
    public int colorTemp;
    public boolean isSelected;

    public ModeItem() {
    }

    /**
     * Field order here must mirror writeToParcel exactly; the boolean travels as one byte, and any
     * nonzero byte is read back as true.
     */
    protected ModeItem(Parcel in) {
        index = in.readInt();
        colorInt = in.readInt();
        drawableRes = in.readInt();
        name = in.readString();
        colorTemp = in.readInt();
        isSelected = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "ModeItem{" +
                "index=" + index +
                ", colorInt=" + colorInt +
                ", drawableRes=" + drawableRes +
                ", name='" + name + '\'' +
                ", colorTemp=" + colorTemp +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Used by the framework to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<ModeItem> CREATOR = new Creator<ModeItem>() {
        @Override
        public ModeItem createFromParcel(Parcel in) {
            return new ModeItem(in);
        }

        @Override
        public ModeItem[] newArray(int size) {
            return new ModeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(colorInt);
        dest.writeInt(drawableRes);
        dest.writeString(name);
        dest.writeInt(colorTemp);
        // Encodes the flag as byte 1 or 0, matched by the readByte check in the Parcel
        // constructor.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
