/*
 * Runs one recognition job per image file on the caller's executor and gathers the results into a
 * single task keyed by each image's position among the files that still exist. One path gives
 * every file to a LinuxService callable; the other builds a single OcrRecognizer and shares it
 * among all of its callables. Both wait for every job with whenAllComplete and then copy the
 * results into an insertion-ordered map, putting an empty value in place of any null result. Any
 * failure, including finding no files on disk, is logged and set as the exception of the returned
 * task rather than thrown to the caller.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.IOUtils;
import com.microblink.internal.Sdk;
import com.microblink.internal.country.Country;
import com.microblink.internal.services.linux.LinuxResponse;
import com.microblink.internal.services.linux.LinuxService;
import com.microblink.internal.services.linux.LinuxServiceImpl;
import com.microblink.logcat.LogEvent;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Stateless between calls apart from the collaborators built in the constructor, so both check
 * methods can run concurrently on the same instance.
 */
final class InvertedTextServiceImpl implements InvertedTextService {

    @NonNull
    private final Context context;

    @NonNull
    private final Sdk sdk;

    @NonNull
    private final LinuxService linuxService;

    /**
     * The default is always replaced by the constructor argument.
     */
    @NonNull
    private LogEvent events = LogEvent.NONE;

    public InvertedTextServiceImpl(@NonNull Context context, @NonNull Sdk sdk, @NonNull LogEvent events) {
        this.events = events;
        this.sdk = Objects.requireNonNull(sdk);
        // Keeps the application context, which lives as long as the process, rather than whatever
        // context the caller passed in.
        this.context = Objects.requireNonNull(context).getApplicationContext();
        // A single LinuxService is created here and shared by every callable of every Linux check.
        this.linuxService = new LinuxServiceImpl(this.context);
    }

    @Override
    public Task<Map<Integer, LinuxResponse>> checkLinuxForMissingDateTotal(@NonNull Executor executor, @NonNull List<File> files, @Nullable String date, @Nullable String total, int dateVariation) {
        final TaskCompletionSource<Map<Integer, LinuxResponse>> task = new TaskCompletionSource<>();

        try {
            // Indexes used below are positions in this filtered list, not in the caller's list:
            // for files [missing, b, c], b gets index 0 and c gets index 1.
            final List<File> items = IOUtils.filterFilesThatDontExist(files);

            if (!CollectionUtils.isNullOrEmpty(items)) {
                // LinkedHashMap keeps insertion order, so the keys are 0 to n-1 in sequence and
                // the result map is built in that same order.
                final Map<Integer, Task<LinuxResponse>> tasks = new LinkedHashMap<>();

                for (int i = 0; i < items.size(); i++) {
                    tasks.put(i, Tasks.call(
                            executor,
                            new InvertedTextLinuxCallable(
                                    context,
                                    linuxService,
                                    items.get(i),
                                    date,
                                    total,
                                    i,
                                    dateVariation
                            )
                    ));
                }

                // whenAllComplete succeeds once every job has finished, whether or not each job
                // succeeded; a failed job makes its getResult throw, which the catch below turns
                // into failure of the whole result.
                Tasks.whenAllComplete(tasks.values())
                        .addOnSuccessListener(tasksCompleted -> {
                            try {
                                final Map<Integer, LinuxResponse> data = new LinkedHashMap<>();

                                for (Map.Entry<Integer, Task<LinuxResponse>> entry : tasks.entrySet()) {
                                    final Task<LinuxResponse> t = entry.getValue();

                                    if (t != null) {
                                        final LinuxResponse l = t.getResult();
                                        final Integer index = entry.getKey();

                                        // A null response becomes LinuxService.EMPTY, so every
                                        // index that was submitted has a non-null entry.
                                        data.put(index, l == null ? LinuxService.EMPTY : l);
                                    }
                                }

                                task.setResult(data);
                            } catch (Exception e) {
                                LogcatManager.event().exception(() -> e);
                                task.setException(e);
                            }
                        })
                        .addOnFailureListener(e -> {
                            try {
                                LogcatManager.event().exception(() -> e);
                                task.setException(e);
                            } catch (Exception ex) {
                                LogcatManager.event().exception(() -> e);
                                task.setException(ex);
                            }
                        });

                return task.getTask();
            } else {
                // Reached when the list was null, empty, or every file was missing.
                task.setException(new IllegalStateException("Bitmaps couldn't be found on disk!"));
                return task.getTask();
            }
        } catch (Exception e) {
            // Catches failures while filtering files or submitting jobs, for example a rejected
            // executor, so the caller always receives a task.
            LogcatManager.event().exception(() -> e);
            task.setException(e);
            return task.getTask();
        }
    }

    @Override
    public Task<Map<Integer, OcrResult>> checkOcrForMissingDateTotal(@NonNull Executor executor, @NonNull List<File> files, @Nullable String country, @Nullable String date, int dateFormat, int dateVariation, boolean recognizeDateTotal) {
        final TaskCompletionSource<Map<Integer, OcrResult>> task = new TaskCompletionSource<>();

        // A null country falls back to the United States ISO code before it is passed to every
        // callable.
        final String validCountry = country == null ? Country.UNITED_STATES.isoCode() : country;

        try {
            final List<File> items = IOUtils.filterFilesThatDontExist(files);

            if (!CollectionUtils.isNullOrEmpty(items)) {
                final Map<Integer, Task<OcrResult>> tasks = new LinkedHashMap<>();
                // The recognizer is created once per call and used by all jobs; the mode argument
                // is 1 when on-device OCR is enabled and 0 otherwise.
                final OcrRecognizer ocr = OcrRecognizerFactory.create(
                        context,
                        sdk,
                        BlinkReceiptSdk.onDeviceOcr() ? 1 : 0,
                        events
                );

                for (int i = 0; i < items.size(); i++) {
                    tasks.put(i, Tasks.call(
                            executor,
                            new InvertedTextOcrCallable(
                                    ocr,
                                    items.get(i),
                                    validCountry,
                                    date,
                                    i,
                                    dateFormat,
                                    dateVariation,
                                    recognizeDateTotal
                            ))
                    );
                }

                Tasks.whenAllComplete(tasks.values())
                        .addOnSuccessListener(tasksCompleted -> {
                            try {
                                final Map<Integer, OcrResult> data = new LinkedHashMap<>();

                                for (Map.Entry<Integer, Task<OcrResult>> entry : tasks.entrySet()) {
                                    final Task<OcrResult> t = entry.getValue();

                                    if (t != null) {
                                        final OcrResult l = t.getResult();
                                        final Integer index = entry.getKey();

                                        // A null result becomes a fresh OcrResult, so callers
                                        // never see a null value in the map.
                                        data.put(index, l == null ? new OcrResult() : l);
                                    }
                                }

                                task.setResult(data);
                            } catch (Exception e) {
                                LogcatManager.event().exception(() -> e);
                                task.setException(e);
                            }
                        })
                        .addOnFailureListener(e -> {
                            try {
                                LogcatManager.event().exception(() -> e);
                                task.setException(e);
                            } catch (Exception ex) {
                                LogcatManager.event().exception(() -> e);
                                task.setException(ex);
                            }
                        });

                return task.getTask();
            } else {
                task.setException(new IllegalStateException("Bitmaps couldn't be found on disk!"));
                return task.getTask();
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            task.setException(e);
            return task.getTask();
        }
    }
}
