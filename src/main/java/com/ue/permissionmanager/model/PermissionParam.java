/*
 * Parcelable pair of a permission code and a needed flag, so a list of them can ride in an Intent
 * extra and be rebuilt on the other side by CREATOR. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order, int first and then the byte.
 */
package com.ue.permissionmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A permission to check: its code and whether the app needs it or can do without it.
 */
public class PermissionParam implements Parcelable {
    private int code;
    private boolean needed;

    public PermissionParam(int code, boolean needed) {
        this.code = code;
        this.needed = needed;
    }

    protected PermissionParam(Parcel in) {
        code = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        needed = in.readByte() != 0;
    }

    public int getCode() {
        return code;
    }

    public boolean isNeeded() {
        return needed;
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeByte((byte) (needed ? 1 : 0));
    }

    public static final Creator<PermissionParam> CREATOR = new Creator<PermissionParam>() {
        @Override
        public PermissionParam createFromParcel(Parcel in) {
            return new PermissionParam(in);
        }

        @Override
        public PermissionParam[] newArray(int size) {
            return new PermissionParam[size];
        }
    };
}
