/*
 * Carries a command response between Android components as a Parcelable. writeToParcel writes
 * seven fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR uses that constructor to rebuild single instances and sizes new arrays.
 */
package com.gallelia.ddy.bean.live;

import android.os.Parcel;
import android.os.Parcelable;

public class YDLCommandXYBResponeInfo implements Parcelable {



    public long time;
    public String command;
    public String data;
    public String dialog;

    public String state;
    public String pkg;
    public int launcher;


    /**
     * The Android framework looks up this static CREATOR to unparcel the type; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<YDLCommandXYBResponeInfo> CREATOR = new Creator<YDLCommandXYBResponeInfo>() {
        @Override
        public YDLCommandXYBResponeInfo createFromParcel(Parcel source) {
            return new YDLCommandXYBResponeInfo(source);
        }

        @Override
        public YDLCommandXYBResponeInfo[] newArray(int size) {
            return new YDLCommandXYBResponeInfo[size];
        }
    };

    public YDLCommandXYBResponeInfo() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.command);
        dest.writeString(this.data);
        dest.writeString(this.dialog);
        dest.writeString(this.state);
        dest.writeString(this.pkg);
        dest.writeInt(this.launcher);
    }

    /**
     * Reads must match writeToParcel exactly (a long, five strings, then an int); adding or
     * reordering a field on one side only shifts every later field.
     */
    protected YDLCommandXYBResponeInfo(Parcel in) {
        this.time = in.readLong();
        this.command = in.readString();
        this.data = in.readString();
        this.dialog = in.readString();
        this.state = in.readString();
        this.pkg = in.readString();
        this.launcher = in.readInt();
    }
}
