/*
 * Maps a logo detection to a merchant by looking up its name and score in a LogoRepository for
 * banner id, friendly name and channel. It produces a result only when a non-empty friendly name
 * is found, and returns null otherwise or when anything throws.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.StringType;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.LogoResult;
import com.microblink.internal.logo.LogoRepository;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.logcat.LogcatManager;

import java.util.Objects;

public final class LogoMerchantMapper implements Mapper<MerchantResult, LogoResult> {

    @NonNull
    private final LogoRepository repository;

    public LogoMerchantMapper(@NonNull LogoRepository repository) {
        this.repository = Objects.requireNonNull(repository);
    }

    @Nullable
    @Override
    public MerchantResult transform(@Nullable LogoResult data) {
        try {
            // A null LogoResult makes this line throw; the catch below logs it and the method
            // returns null.
            final StringType type = new StringType(data.merchant, data.score);
            final int bannerId = repository.bannerId(type);
            final String friendlyName = TypeValueUtils.value(repository.friendlyName(type));
            final String channel = TypeValueUtils.value(repository.channel(type));

            // A banner id or channel without a friendly name is discarded, so null here means the
            // logo matched no named merchant.
            if (!StringUtils.isNullOrEmpty(friendlyName)) {
                final MerchantResult result = new MerchantResult();

                result.source = "LOGO";
                result.bannerId = bannerId;
                result.name = friendlyName;
                // The logo detection score becomes the merchant confidence.
                result.confidence = data.score;
                result.channel = channel;

                return result;
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        return null;
    }
}
