/*
 * A parcelable wrapper around a list of files, compared and hashed by that list alone.
 */
package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Media implements Parcelable {

    @NonNull
    private final List<File> items;

    public Media(@NonNull List<File> items) {
        // Stores the caller's list itself, so later changes the caller makes to it show up here.
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Media media = (Media) o;

        // The null checks cover a null list passed despite the annotation, since the constructor
        // does not reject one.
        return items != null ? items.equals(media.items) : media.items == null;
    }

    @Override
    public int hashCode() {
        return items != null ? items.hashCode() : 0;
    }

    @NonNull
    public List<File> items() {
        return items;
    }

    @Override
    public String toString() {
        return "Media{" +
                "items=" + items +
                '}';
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the list, so the Parcel constructor reads exactly this one value
        // back.
        dest.writeList(items);
    }

    protected Media(Parcel in) {
        // After unparcelling the items are always an ArrayList, whatever list type was written.
        this.items = new ArrayList<>();
        in.readList(this.items, File.class.getClassLoader());
    }

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    //endregion
}
