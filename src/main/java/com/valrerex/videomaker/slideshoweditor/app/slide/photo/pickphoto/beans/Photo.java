/*
 * Data holder for one photo: name, path, a selected flag and an order number, with chaining
 * setters. Parcel support lets it travel in a Bundle or Intent. Two photos are equal when their
 * paths match.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Photo entity, corresponding to an actual photo.
 */
public class Photo implements android.os.Parcelable {

    private String name;
    private String path;
    private boolean selected = false;
    /**
     * Stays -1 until an order is assigned; SelectedPhotosFragment numbers selected photos starting
     * from 1.
     */
    private int order = -1;

    public Photo() {
    }

    public String getPath() {
        return path;
    }

    public Photo setPath(String path) {
        this.path = path;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public Photo setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public Photo setOrder(int order) {
        this.order = order;
        return this;
    }

    public String getName() {
        return name;
    }

    public Photo setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: name, path, selected as one byte,
        // then order.
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.order);
    }

    protected Photo(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        // Any non-zero byte reads as selected; writeToParcel writes only 1 or 0.
        this.selected = in.readByte() != 0;
        this.order = in.readInt();
    }

    /**
     * The platform uses this to rebuild Photo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new PhotoCreator();

    static class PhotoCreator implements Parcelable.Creator<Photo> {
        @Override
        public Photo createFromParcel(Parcel source) {
            return createPhoto(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return createPhotoArray(size);
        }

        public Photo createPhoto(Parcel source) {
            return new Photo(source);
        }

        public Photo[] createPhotoArray(int size) {
            return new Photo[size];
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        // TextUtils.equals treats two null paths as equal, so two photos without a path match.
        // Name, selection and order are ignored, which is what ArrayList.remove in
        // SelectedPhotosFragment relies on.
        return TextUtils.equals(getPath(), ((Photo) o).getPath());
    }
}
