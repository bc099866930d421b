/*
 * Rebuilds an IdCardInfo from a Parcel through its protected constructor, and allocates typed
 * arrays of the requested size.
 */
package com.WelvaTo;

import android.os.Parcel;
import android.os.Parcelable;

final class IdCardInfoCreator implements Parcelable.Creator<IdCardInfo> {
    @Override
    public IdCardInfo createFromParcel(Parcel source) {
        return new IdCardInfo(source);
    }

    @Override
    public IdCardInfo[] newArray(int size) {
        return new IdCardInfo[size];
    }
}
