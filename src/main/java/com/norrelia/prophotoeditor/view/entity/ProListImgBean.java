/*
 * Holds a single image path and makes it Parcelable so it can travel in an Intent or Bundle. The
 * Parcel constructor reads back exactly the one string that writeToParcel writes.
 */
package com.norrelia.prophotoeditor.view.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProListImgBean implements Parcelable {
    public String imagePath;

    public ProListImgBean() {
    }

    public ProListImgBean(String imagePath) {
        this.imagePath = imagePath;
    }

   public ProListImgBean(Parcel parcel) {
        this.imagePath = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

   public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imagePath);
    }

    /**
     * The framework uses this to rebuild beans from a Parcel. newArray supplies arrays typed as
     * ProListImgBean.
     */
    public static final Creator<ProListImgBean> CREATOR = new Creator() {
        public Object createFromParcel(Parcel source) {
            return new ProListImgBean(source);
        }

        public Object[] newArray(int size) {
            return new ProListImgBean[size];
        }
    };
}
