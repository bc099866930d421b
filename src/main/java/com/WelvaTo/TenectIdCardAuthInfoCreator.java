/*
 * Rebuilds a TenectIdCardAuthInfo, including its nested IdCardInfo, from a Parcel through the
 * protected constructor, and allocates typed arrays of the requested size.
 */
package com.WelvaTo;

import android.os.Parcel;
import android.os.Parcelable;

final class TenectIdCardAuthInfoCreator implements Parcelable.Creator<TenectIdCardAuthInfo> {
    @Override
    public TenectIdCardAuthInfo createFromParcel(Parcel source) {
        return new TenectIdCardAuthInfo(source);
    }

    @Override
    public TenectIdCardAuthInfo[] newArray(int size) {
        return new TenectIdCardAuthInfo[size];
    }
}
