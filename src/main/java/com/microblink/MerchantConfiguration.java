/*
 * Holds three lookup switches, for Google phone, Yelp phone and Google address, that cannot change
 * after construction. Instances come from the Builder or from a Parcel. By default only the Yelp
 * phone lookup is on.
 */
package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public final class MerchantConfiguration implements Parcelable {

    public static Builder newBuilder() {
        return new Builder();
    }

    private final boolean googlePhoneLookup;
    private final boolean yelpPhoneLookup;
    private final boolean googleAddressLookup;

    /**
     * Copies the builder's values, so changing the builder afterwards does not affect
     * configurations it has already built.
     */
    private MerchantConfiguration(Builder builder) {
        this.googlePhoneLookup = builder.googlePhoneLookup;
        this.yelpPhoneLookup = builder.yelpPhoneLookup;
        this.googleAddressLookup = builder.googleAddressLookup;
    }

    public boolean googleAddressLookup() {
        return googleAddressLookup;
    }

    public boolean googlePhoneLookup() {
        return googlePhoneLookup;
    }

    @Override
    public String toString() {
        return "MerchantConfiguration{" +
                "googlePhoneLookup=" + googlePhoneLookup +
                ", yelpPhoneLookup=" + yelpPhoneLookup +
                ", googleAddressLookup=" + googleAddressLookup +
                '}';
    }

    public boolean yelpPhoneLookup() {
        return yelpPhoneLookup;
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one byte per flag in a fixed order; the Parcel constructor must read them back in
        // the same order.
        dest.writeByte(this.googlePhoneLookup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.yelpPhoneLookup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.googleAddressLookup ? (byte) 1 : (byte) 0);
    }

    protected MerchantConfiguration(Parcel in) {
        // Any non-zero byte reads as true.
        this.googlePhoneLookup = in.readByte() != 0;
        this.yelpPhoneLookup = in.readByte() != 0;
        this.googleAddressLookup = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MerchantConfiguration> CREATOR = new Parcelable.Creator<MerchantConfiguration>() {
        @Override
        public MerchantConfiguration createFromParcel(Parcel source) {
            return new MerchantConfiguration(source);
        }

        @Override
        public MerchantConfiguration[] newArray(int size) {
            return new MerchantConfiguration[size];
        }
    };

    //endregion

    public static final class Builder {
        private boolean googlePhoneLookup = false;
        /**
         * The only flag that is on by default.
         */
        private boolean yelpPhoneLookup = true;
        private boolean googleAddressLookup = false;

        /**
         * Can be called repeatedly, and each call returns an independent configuration.
         */
        public MerchantConfiguration build() {
            return new MerchantConfiguration(this);
        }

        public Builder googleAddressLookup(boolean googleAddressLookup) {
            this.googleAddressLookup = googleAddressLookup;
            return this;
        }

        public Builder googlePhoneLookup(boolean googlePhoneLookup) {
            this.googlePhoneLookup = googlePhoneLookup;
            return this;
        }

        public Builder yelpPhoneLookup(boolean yelpPhoneLookup) {
            this.yelpPhoneLookup = yelpPhoneLookup;
            return this;
        }
    }
}
