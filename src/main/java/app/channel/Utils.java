/*
 * Static helpers used by the camera, scanner and encoding code. They fail a deferred value with a
 * CameraOperationException, close several kinds of resource through one entry point, build
 * strings, add surface configurations to combinations and wrap sources in lazy values. They keep
 * no shared state, and closeQuietly carries most of the control flow.
 */
package app.channel;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.os.Trace;

import base.LazyValue;

import camera.StreamFlag;
import camera.StreamFlags;
import camera.SurfaceCombination;
import camera.SurfaceFormat;
import camera.SurfaceSize;

import cameraimpl.CameraOperationException;

import checks.Failures;

import com.google.android.gms.internal.mlkit_vision_barcode.zzfa;
import com.google.android.gms.internal.mlkit_vision_barcode.zzfe;

import common.MessageCall;

import coroutines.CompletableValue;

import encoders.EncodedConfig;

import encoding.ConfigMode;
import encoding.TypeBinding;

import futures.FutureResolver;

import handles.HandleSource;
import handles.HandleTarget;

import initializers.Initializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import providers.Provider;

import surface.SurfaceConfig;

import tracking.Tracker;

public abstract class Utils implements FutureResolver {

    /**
     * Fails the deferred value with a CameraOperationException carrying message.
     */
    public static void failWithMessage(CompletableValue deferred, String message) {
        deferred.completeExceptionally(new CameraOperationException(message));
    }

    /**
     * Null returns at once; any non-null value leads to Failures.rejectValue.
     */
    public static void reportIfNonNull(Object value) {
        if (value == null) {
            return;
        }
        Failures.rejectValue();
    }

    public static void makeUnmodifiableCopy(HashMap map) {
        Collections.unmodifiableMap(new HashMap(map));
    }

    /**
     * Closes resource by type: an AutoCloseable is closed, an ExecutorService other than the
     * common pool is shut down and awaited, a TypedArray is recycled, and a MediaMetadataRetriever
     * or MediaDrm is released. Any other type goes to Failures.rejectType. Exceptions from closing
     * are rethrown unchanged through sneakyThrow.
     */
    public static void closeQuietly(Object resource) {
        try {
            if (resource instanceof AutoCloseable) {
                ((AutoCloseable) resource).close();
            } else if (resource instanceof ExecutorService) {
                ExecutorService service = (ExecutorService) resource;
                // The common ForkJoinPool is never shut down, and an already terminated service is
                // left alone.
                if (service != ForkJoinPool.commonPool()) {
                    boolean terminated = service.isTerminated();
                    if (!terminated) {
                        service.shutdown();
                        boolean interrupted = false;

                        // Keeps waiting through interrupts and restores the interrupt flag afterwards.
                        while (!terminated) {
                            try {
                                // Each wait lasts up to one day. The first interrupt switches to
                                // shutdownNow, and later ones are absorbed until the service
                                // terminates.
                                terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException e) {
                                if (!interrupted) {
                                    service.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }

                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } else if (resource instanceof TypedArray) {
                ((TypedArray) resource).recycle();
            } else if (resource instanceof MediaMetadataRetriever) {
                ((MediaMetadataRetriever) resource).release();
            } else if (resource instanceof MediaDrm) {
                ((MediaDrm) resource).release();
            } else {
                Failures.rejectType();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static int sumBarcodeCodes(int code, int first, int second) {
        return com.google.android.gms.internal.mlkit_vision_barcode_bundled.u0_2.a(code) + first + second;
    }

    public static int sumBarcodeCodes4(int code, int first, int second, int third) {
        return com.google.android.gms.internal.mlkit_vision_barcode_bundled.u0_2.a(code) + first + second + third;
    }

    /**
     * Ends the current trace section on this thread, then returns the nanoseconds since
     * startNanos, which must come from SystemClock.elapsedRealtimeNanos; a start of 1000 read at
     * 5000 gives 4000.
     */
    public static long elapsedSince(long startNanos) {
        Trace.endSection();
        return SystemClock.elapsedRealtimeNanos() - startNanos;
    }

    /**
     * Builds a zzfe from a fresh zzfa builder given tag.
     */
    public static zzfe buildAnnotation(int tag) {
        zzfa builder = new zzfa();
        builder.zza(tag);
        return builder.zzb();
    }

    /**
     * Stores value under key's annotation type, then returns a new zzfe built for nextTag.
     */
    public static zzfe putAndBuildAnnotation(zzfe key, HashMap map, zzfe value, HashMap source, int nextTag) {
        map.put(key.annotationType(), value);
        Collections.unmodifiableMap(new HashMap(source));
        zzfa builder = new zzfa();
        builder.zza(nextTag);
        return builder.zzb();
    }

    /**
     * Adds one surface with the DEFAULT stream flag to current, appends finished to sets and
     * returns an empty combination for the next set.
     */
    public static SurfaceCombination addAndReturnBuilder(SurfaceFormat surfaceKind, SurfaceSize surfaceSize, SurfaceCombination current, ArrayList sets, SurfaceCombination finished) {
        current.add(SurfaceConfig.of(surfaceKind, surfaceSize, StreamFlags.DEFAULT));
        sets.add(finished);
        return new SurfaceCombination();
    }

    /**
     * Appends finished and returns a fresh empty combination for the next one.
     */
    public static SurfaceCombination addToBuilderList(ArrayList sets, SurfaceCombination finished) {
        sets.add(finished);
        return new SurfaceCombination();
    }

    /**
     * Adds spec first, then a config built from kind, size and streamUse.
     */
    public static void addPairToBuilder(SurfaceCombination current, SurfaceConfig spec, SurfaceFormat surfaceKind, SurfaceSize surfaceSize, StreamFlag streamUse) {
        current.add(spec);
        current.add(SurfaceConfig.of(surfaceKind, surfaceSize, streamUse));
    }

    /**
     * Adds two surfaces in order, both with the DEFAULT stream flag.
     */
    public static void addTwoPairsToBuilder(SurfaceFormat firstKind, SurfaceSize firstSize, SurfaceCombination current, SurfaceFormat secondKind, SurfaceSize secondSize) {
        StreamFlag streamUse = StreamFlags.DEFAULT;
        current.add(SurfaceConfig.of(firstKind, firstSize, streamUse));
        current.add(SurfaceConfig.of(secondKind, secondSize, streamUse));
    }

    /**
     * Adds a zzfe built for tag to call and returns the built configuration.
     */
    public static EncodedConfig sendAnnotationResult(int tag, MessageCall call) {
        zzfa builder = new zzfa();
        builder.zza(tag);
        call.add(builder.zzb());
        return call.build();
    }

    /**
     * Adds a TypeBinding of tag and encoding, then builds.
     */
    public static EncodedConfig sendTypedResult(int tag, ConfigMode encoding, MessageCall call) {
        call.add(new TypeBinding(tag, encoding));
        return call.build();
    }

    /**
     * The output is prefix followed by value, the reverse of the parameter order: (7, "id") gives
     * "id7".
     */
    public static String concatIntAndString(int value, String prefix) {
        return (new StringBuilder(prefix)).append(value).toString();
    }

    /**
     * ("w=", 640, " h=", 480) gives "w=640 h=480".
     */
    public static String concatMixedFour(String prefix, int first, String middle, int second) {
        return (new StringBuilder(prefix)).append(first).append(middle).append(second).toString();
    }

    public static String concatTwoStrings(String prefix, String suffix) {
        return (new StringBuilder(prefix)).append(suffix).toString();
    }

    /**
     * The int goes between the strings: ("a", "b", 3) gives "a3b".
     */
    public static String concatStringIntString(String prefix, String suffix, int value) {
        return (new StringBuilder(prefix)).append(value).append(suffix).toString();
    }

    public static String concatThreeStrings(String prefix, String middle, String suffix) {
        return (new StringBuilder(prefix)).append(middle).append(suffix).toString();
    }

    /**
     * Appends to the caller's builder, so it keeps the new content after the returned string is
     * made.
     */
    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Only the first count entries of args are formatted; a count beyond args.length pads with
     * nulls through Arrays.copyOf.
     */
    public static String formatInto(Object[] args, int count, Locale locale, String format, StringBuilder builder) {
        builder.append(String.format(locale, format, Arrays.copyOf(args, count)));
        return builder.toString();
    }

    public static StringBuilder newBuilderWith(String first, String second) {
        return (new StringBuilder()).append(first).append(second);
    }

    /**
     * New mutable map holding the single entry type → tag.
     */
    public static HashMap singletonClassMap(Class type, TypeBinding tag) {
        HashMap map = new HashMap();
        map.put(type, tag);
        return map;
    }

    /**
     * Copies map first, so later changes to map do not show through the returned view.
     */
    public static Map unmodifiableCopy(HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }

    public static LazyValue wrapHandlerAsync(HandleSource source, HandleTarget destination, int id) {
        return new LazyValue(new Initializer(id, 1, source, destination));
    }

    public static LazyValue wrapEventAsync(Tracker tracker, int id) {
        return new LazyValue(new Provider(id, tracker));
    }

    /**
     * Stores value under key's annotation type, as putAndBuildAnnotation does, without building a
     * new zzfe.
     */
    public static void putAndCopyAnnotation(zzfe key, HashMap map, zzfe value, HashMap source) {
        map.put(key.annotationType(), value);
        Collections.unmodifiableMap(new HashMap(source));
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
