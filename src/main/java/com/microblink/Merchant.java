/*
 * A mutable description of a store location, with fluent setters that return this so they can be
 * chained. Equality and hashing cover every field, including source and category types.
 */
package com.microblink;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Merchant {
    /**
     * Defaults to 0 until set.
     */
    private int storeNumber = 0;
    private ArrayList<String> catTypes;

    private String name;
    private String street;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String mallName;
    private String yelpId;
    private String source;

    private String googlePlaceId;

    public ArrayList<String> catTypes() {
        return catTypes;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list alter this
     * merchant and its hash.
     */
    public Merchant catTypes(ArrayList<String> catTypes) {
        this.catTypes = catTypes;
        return this;
    }

    public String city() {
        return city;
    }

    public Merchant city(String city) {
        this.city = city;
        return this;
    }

    public String country() {
        return country;
    }

    public Merchant country(String country) {
        this.country = country;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Merchant merchant = (Merchant) o;

        // Every field must match, so the same store reported with two different source values is
        // unequal.
        if (storeNumber != merchant.storeNumber) return false;
        if (name != null ? !name.equals(merchant.name) : merchant.name != null) return false;
        if (street != null ? !street.equals(merchant.street) : merchant.street != null)
            return false;
        if (city != null ? !city.equals(merchant.city) : merchant.city != null) return false;
        if (state != null ? !state.equals(merchant.state) : merchant.state != null) return false;
        if (zip != null ? !zip.equals(merchant.zip) : merchant.zip != null) return false;
        if (country != null ? !country.equals(merchant.country) : merchant.country != null)
            return false;
        // ArrayList equality depends on element order: ["a","b"] and ["b","a"] make two merchants
        // unequal.
        if (catTypes != null ? !catTypes.equals(merchant.catTypes) : merchant.catTypes != null)
            return false;
        if (mallName != null ? !mallName.equals(merchant.mallName) : merchant.mallName != null)
            return false;
        if (yelpId != null ? !yelpId.equals(merchant.yelpId) : merchant.yelpId != null) return false;
        if (googlePlaceId != null ? !googlePlaceId.equals(merchant.googlePlaceId) : merchant.googlePlaceId != null) {
            return false;
        }
        return source != null ? source.equals(merchant.source) : merchant.source == null;
    }

    public String googlePlaceId() {
        return googlePlaceId;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal merchants always produce the same
        // hash; the order differs from equals, but that only changes the resulting number, not
        // consistency.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (street != null ? street.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        // The store number is added directly as an int; with every other field null and
        // storeNumber 3, the result after this step is 3, which later steps multiply by 31 and add
        // to.
        result = 31 * result + storeNumber;
        result = 31 * result + (catTypes != null ? catTypes.hashCode() : 0);
        result = 31 * result + (mallName != null ? mallName.hashCode() : 0);
        result = 31 * result + (yelpId != null ? yelpId.hashCode() : 0);
        result = 31 * result + (googlePlaceId != null ? googlePlaceId.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }

    public String mallName() {
        return mallName;
    }

    public Merchant mallName(String mallName) {
        this.mallName = mallName;
        return this;
    }

    public String name() {
        return name;
    }

    public Merchant name(String name) {
        this.name = name;
        return this;
    }

    /**
     * The source takes part in equals and hashCode, so setting it changes the identity of a
     * merchant that is already stored in a hash-based collection.
     */
    public Merchant source(String source) {
        this.source = source;
        return this;
    }

    public String source() {
        return source;
    }

    public String state() {
        return state;
    }

    public Merchant state(String state) {
        this.state = state;
        return this;
    }

    public int storeNumber() {
        return storeNumber;
    }

    public Merchant storeNumber(int storeNumber) {
        this.storeNumber = storeNumber;
        return this;
    }

    public String street() {
        return street;
    }

    public Merchant street(String street) {
        this.street = street;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field, including nulls, in a fixed order.
        return "Merchant{" +
                "name='" + name + '\'' +
                ", street='" + street + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", country='" + country + '\'' +
                ", storeNumber=" + storeNumber +
                ", catTypes=" + catTypes +
                ", mallName='" + mallName + '\'' +
                ", yelpId='" + yelpId + '\'' +
                ", googlePlaceId='" + googlePlaceId + '\'' +
                ", source='" + source + '\'' +
                '}';
    }

    public String yelpId() {
        return yelpId;
    }

    public Merchant yelpId(String yelpId) {
        this.yelpId = yelpId;
        return this;
    }

    public String zip() {
        return zip;
    }

    public Merchant zip(String zip) {
        this.zip = zip;
        return this;
    }

    /**
     * Like the other setters, this replaces the value and returns this for chaining.
     */
    public Merchant googlePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
        return this;
    }
}
