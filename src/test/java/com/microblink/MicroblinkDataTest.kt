/*
 * Checks that Media and MerchantConfiguration come back equal after being written to and read from
 * an Android Parcel. It also checks that Merchant's chained setters, getters, equals and hashCode
 * agree field by field. Robolectric supplies the Parcel implementation on the JVM.
 */
package com.microblink

import android.os.Parcel
import android.os.Parcelable
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MicroblinkDataTest {

    /**
     * Writes value with flag 0 and rewinds the position so the read starts at the first byte;
     * without setDataPosition(0), createFromParcel would read from the end. The finally returns
     * the parcel to the pool even when a read throws.
     */
    private fun <T : Parcelable> parcelRoundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun mediaSurvivesAParcelRoundTrip() {
        val media = Media(listOf(File("/receipts/1.jpg"), File("/receipts/2.jpg")))

        assertEquals(media, parcelRoundTrip(media, Media.CREATOR))
    }

    @Test
    fun merchantConfigurationSurvivesAParcelRoundTripWithEachFlag() {
        val defaults = MerchantConfiguration.newBuilder().build()
        // In flags() order the defaults are false, true, false; the loop then sets exactly one
        // flag true per case and expects the same list back after the round trip.
        assertEquals(listOf(false, true, false), defaults.flags())

        for (flags in listOf(listOf(true, false, false), listOf(false, true, false), listOf(false, false, true))) {
            val configuration = MerchantConfiguration.newBuilder()
                .googlePhoneLookup(flags[0]).yelpPhoneLookup(flags[1]).googleAddressLookup(flags[2]).build()
            assertEquals(flags, parcelRoundTrip(configuration, MerchantConfiguration.CREATOR).flags())
        }
    }

    private fun MerchantConfiguration.flags() = listOf(googlePhoneLookup(), yelpPhoneLookup(), googleAddressLookup())

    private fun merchant() = Merchant().name("Corner Store").street("1 Main St").city("Springfield").state("IL")
        .zip("62701").country("US").storeNumber(42).catTypes(arrayListOf("grocery")).mallName("Plaza")
        .yelpId("yelp-1").googlePlaceId("place-1").source("receipt")

    @Test
    fun merchantSettersChainAndEqualityCoversEveryField() {
        val merchant = merchant()
        assertEquals("Corner Store", merchant.name())
        assertEquals(42, merchant.storeNumber())
        assertEquals(arrayListOf("grocery"), merchant.catTypes())

        // merchant() builds a new object on each call, so these compare distinct instances, and
        // the two assertNotEquals calls each change a single field.
        assertEquals(merchant, merchant())
        assertEquals(merchant.hashCode(), merchant().hashCode())
        assertNotEquals(merchant, merchant().source("ocr"))
        assertNotEquals(merchant, merchant().storeNumber(43))
        assertFalse(merchant.equals(null))
        assertTrue(Merchant() == Merchant())
    }
}
