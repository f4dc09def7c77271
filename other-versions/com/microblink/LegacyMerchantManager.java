/*
 * Holds one process-wide table of merchants, keyed by string, along with a list of raw string
 * rows, and answers lookups by key for banner id, channel and friendly name. Callers load the
 * table with matches and the rows with merchants; until then, every lookup returns the unknown
 * banner id or null. A fuel lookup follows a merchant's fuel banner id to the merchant with that
 * banner id and returns both in one MerchantResult tagged "CSV". A single static lock guards both
 * the creation of the singleton and every read and write.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Retailer;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.logcat.LogcatManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LegacyMerchantManager {

    @NonNull
    private static final Object lock = new Object();

    @Nullable
    private static volatile LegacyMerchantManager instance = null;

    @NonNull
    public static LegacyMerchantManager getInstance() {
        // Double-checked locking: the volatile field is read once outside the lock, then read
        // again under the lock, so only one instance is ever built.
        LegacyMerchantManager localInstance = instance;

        if (localInstance == null) {
            synchronized (lock) {
                localInstance = instance;

                if (localInstance == null) {
                    instance = localInstance = new LegacyMerchantManager();
                }
            }
        }

        return localInstance;
    }

    @NonNull
    private final Map<String, CsvMerchant> matches = Collections.synchronizedMap(new HashMap<>());

    @NonNull
    private final CopyOnWriteArrayList<List<String>> merchants = new CopyOnWriteArrayList<>();

    public int bannerId(@Nullable String address) {
        synchronized (lock) {
            // A key that is present but mapped to null gives the same unknown banner id as a
            // missing key.
            if (matches.containsKey(address)) {
                final CsvMerchant merchant = matches.get(address);
                return merchant != null
                        ? merchant.bannerId()
                        : Retailer.UNKNOWN.bannerId();
            }

            return Retailer.UNKNOWN.bannerId();
        }
    }

    @Nullable
    public String channel(@Nullable String address) {
        synchronized (lock) {
            if (matches.containsKey(address)) {
                final CsvMerchant merchant = matches.get(address);
                return merchant != null ? merchant.channel() : null;
            }

            return null;
        }
    }

    @Nullable
    public String friendlyName(@Nullable String address) {
        synchronized (lock) {
            if (matches.containsKey(address)) {
                final CsvMerchant merchant = matches.get(address);
                return merchant != null ? merchant.friendlyName() : null;
            }

            return null;
        }
    }

    @Nullable
    public LegacyMerchantManager matches(@Nullable Map<String, CsvMerchant> items) {
        synchronized (lock) {
            if (items != null) {
                // Replace, not merge: a non-null map, even an empty one, discards every earlier
                // entry, while null leaves the table as it was.
                if (!matches.isEmpty()) {
                    matches.clear();
                }


                matches.putAll(items);
            }

            return this;
        }
    }

    /**
     * Finds an entry with a non-empty fuel banner id whose banner id equals the argument, then
     * runs merchantForFuel on that entry's friendly name used as a key. For example, an entry with
     * banner id 5, friendly name "Shop" and fuel id "12" makes merchantBannerIdForFuel(5) return
     * merchantForFuel("Shop"), which is null unless "Shop" is itself a key.
     */
    @Nullable
    public MerchantResult merchantBannerIdForFuel(int bannerId) {
        synchronized (lock) {
            for (Map.Entry<String, CsvMerchant> pair : matches.entrySet()) {
                final CsvMerchant bm = pair.getValue();

                if (bm == null || StringUtils.isNullOrEmpty(bm.fuelBannerId()))
                    continue;

                try {
                    final String friendlyName = bm.friendlyName();

                    // The first qualifying entry returns immediately, even when merchantForFuel
                    // then yields null; HashMap iteration order decides which entry comes first.
                    if (bannerId == bm.bannerId() && !StringUtils.isNullOrEmpty(friendlyName)) {
                        return merchantForFuel(friendlyName);
                    }
                } catch (Exception e) {
                    LogcatManager.event().exception(() -> e);
                }
            }

            return null;
        }
    }

    @Nullable
    public MerchantResult merchantForFuel(@Nullable String merchant) {
        synchronized (lock) {
            final Collection<CsvMerchant> values = matches.values();

            if (!CollectionUtils.isNullOrEmpty(values)) {
                final CsvMerchant bannerMerchant = matches.get(merchant);
                final String fuelBannerId = bannerMerchant == null
                        ? null
                        : bannerMerchant.fuelBannerId();

                // If the fuel banner id is null, empty or not an integer, the method returns null;
                // a parse failure is logged and leaves the unknown id, which the check below
                // rejects.
                if (!StringUtils.isNullOrEmpty(fuelBannerId)) {
                    int bannerId = Retailer.UNKNOWN.bannerId();

                    try {
                        bannerId = Integer.parseInt(fuelBannerId);
                    } catch (Exception e) {
                        LogcatManager.event().exception(() -> e);
                    }

                    if (bannerId != Retailer.UNKNOWN.bannerId()) {
                        // Scans every merchant for the parsed id; with fuel id "12", the first
                        // merchant that has banner id 12 supplies the banner id, name and channel,
                        // while the looked-up merchant supplies the merchantMatch*IfFuel fields.
                        for (CsvMerchant m : values) {
                            if (bannerId == m.bannerId()) {
                                final MerchantResult result = new MerchantResult();

                                result.bannerId = m.bannerId();
                                result.name = m.friendlyName();
                                result.channel = m.channel();
                                result.merchantMatchBannerIdIfFuel = bannerMerchant.bannerId();
                                result.merchantMatchNameIfFuel = bannerMerchant.friendlyName();
                                result.source = "CSV";

                                return result;
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    @Nullable
    public MerchantResult merchantResult(@Nullable String name) {
        synchronized (lock) {
            // A direct key lookup, under the lock like the other getters, so a reload of the table
            // in between its clear and its refill is never seen.
            final CsvMerchant merchant = matches.get(name);

            if (merchant != null) {
                final MerchantResult rm = new MerchantResult();

                rm.name = merchant.friendlyName();
                rm.bannerId = merchant.bannerId();
                rm.channel = merchant.channel();
                rm.source = "CSV";

                return rm;
            }

            return null;
        }
    }

    @Nullable
    public LegacyMerchantManager merchants(@Nullable List<List<String>> items) {
        synchronized (lock) {
            if (items != null) {
                // Same replace semantics as the matches method: non-null input replaces every row,
                // and null keeps the current rows.
                if (!merchants.isEmpty()) {
                    merchants.clear();
                }

                merchants.addAll(items);
            }

            return this;
        }
    }

    @Nullable
    public List<List<String>> merchants() {
        synchronized (lock) {
            // Returns the live list rather than a copy; iterating it sees a snapshot, because it
            // is a CopyOnWriteArrayList.
            return merchants;
        }
    }
}
