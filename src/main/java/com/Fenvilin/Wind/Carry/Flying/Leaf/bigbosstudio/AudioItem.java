/*
 * A Parcelable that carries no state: writeToParcel writes nothing and CREATOR returns a new empty
 * instance without reading the parcel. The private constructor leaves CREATOR as the only way to
 * make one.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }

        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }
    };

    private AudioItem() {
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {

    }
}
