/*
 * Recognizes bitmap and PDF frames through a LinuxRepository and converts each raw response into
 * an OcrResult. Each call uses a new LinuxResultsTransformer, so no transformer state carries over
 * between frames.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;

import com.microblink.internal.services.linux.LinuxRepository;
import com.microblink.internal.services.linux.LinuxResultsTransformer;
import com.microblink.logcat.LogEvent;

final class LinuxOcrRecognizer implements OcrRecognizer {

    @NonNull
    private final LinuxRepository repository;

    LinuxOcrRecognizer(@NonNull Context context, @NonNull LogEvent events) {
        this.repository = new LinuxRepository(context, events);
    }

    @NonNull
    @Override
    public OcrResult bitmap(@NonNull BitmapFrame frame) {
        return new LinuxResultsTransformer()
                .transform(repository.recognize(frame));
    }

    @NonNull
    @Override
    public OcrResult pdf(@NonNull PdfFrame frame) {
        return new LinuxResultsTransformer()
                .transform(repository.recognize(frame));
    }
}
