/*
 * Checks the parcel classes, the throwing encoders, EncodedRecord, key-event replies and the Utils
 * helpers. Parcel checks write, compare the raw int layout read through ints, then rewind and read
 * back with each CREATOR. Clock checks advance the shadow clock instead of sleeping; only
 * closeQuietly waits on a real executor, under a timeout.
 */
package app.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.Trace;

import app.parcel.ParcelableFlags;
import app.parcel.ParcelableResult;
import app.parcel.PendingIntentParcel;

import com.google.android.gms.internal.mlkit_vision_barcode.zzfe;

import common.MessageCall;

import coroutines.CompletableValue;

import encoders.EncodedConfig;
import encoders.ValueEncoder;

import encoding.ConfigMode;
import encoding.EncodedRecord;
import encoding.FieldTag;
import encoding.NoOpTracer;
import encoding.TypeBinding;

import handles.HandleTarget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;

import keyevents.KeyEventResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import record.RecordBuilder;

/** Parcels, encoders, key-event replies and Utils, called as their outside callers call them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Reads the whole parcel as 32-bit ints, ignoring any trailing bytes past a multiple of four,
     * then rewinds to 0 so createFromParcel reads from the start.
     */
    static int[] ints(Parcel parcel) {
        int[] values = new int[parcel.dataSize() / 4];
        parcel.setDataPosition(0);
        for (int i = 0; i < values.length; i++) {
            values[i] = parcel.readInt();
        }
        parcel.setDataPosition(0);
        return values;
    }

    @Test
    public void parcelsWriteTheirLayoutAndReadBack() {
        Parcel parcel = Parcel.obtain();
        new ParcelableFlags(7, true).writeToParcel(parcel, 0);
        // The expected words are the class's exact written layout, so any change to field order or
        // encoding breaks this assert; true is written as 1 and code 7 as the last word.
        assertArrayEquals(new int[]{0xFFFF4F45, 16, 0x40001, 1, 0x40002, 7}, ints(parcel));
        ParcelableFlags flags = ParcelableFlags.CREATOR.createFromParcel(parcel);
        assertTrue(flags.flag && flags.code == 7);

        parcel = Parcel.obtain();
        new ParcelableResult(9, false).writeToParcel(parcel, 0);
        assertArrayEquals(new int[]{0xFFFF4F45, 16, 0x40001, 9, 0x40002, 0}, ints(parcel));
        ParcelableResult result = ParcelableResult.CREATOR.createFromParcel(parcel);
        assertTrue(result.value == 9 && !result.enabled);

        PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 3, new Intent("scan"), PendingIntent.FLAG_IMMUTABLE);
        parcel = Parcel.obtain();
        new PendingIntentParcel(intent).writeToParcel(parcel, 0);
        // The second word counts the bytes after the first two words, so it equals total size
        // minus 8.
        assertEquals(parcel.dataSize() - 8, ints(parcel)[1]);
        assertEquals(1, ints(parcel)[2] & 0xFFFF);
        // Reading back gives an equal PendingIntent and consumes the parcel to its end.
        assertEquals(intent, PendingIntentParcel.CREATOR.createFromParcel(parcel).pendingIntent);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void encodersLoadAndRefuseEveryValue() throws Exception {
        // Each named ThrowingEncoder class is loaded by reflection, and its INSTANCE must reject
        // any value with a message naming the value's class.
        for (String name : "E4 E5 F1 F2 F3 F4 F5 G1 G2 G3 G4 G5 H1 H2 H4 H5 I1 I2 I3 I4 I5 J1 J2 J3".split(" ")) {
            ValueEncoder encoder = (ValueEncoder) Class.forName("encoding.ThrowingEncoder" + name).getField("INSTANCE").get(null);
            Exception refused = assertThrows(RuntimeException.class, () -> encoder.encode(12.5, null));
            assertEquals("No encoder for java.lang.Double", refused.getMessage());
        }
        RecordBuilder builder = new RecordBuilder();
        builder.timestamp = 5L;
        builder.width = 640;
        // EncodedRecord copies the builder's fields boxed, leaving the unset header null; a
        // builder field of the wrong type makes the constructor throw ClassCastException.
        EncodedRecord record = new EncodedRecord(builder);
        assertEquals(Long.valueOf(5), record.timestamp);
        assertEquals(Integer.valueOf(640), record.width);
        assertEquals(null, record.header);
        builder.height = "480";
        assertThrows(ClassCastException.class, () -> new EncodedRecord(builder));
        // NoOpTracer must accept every call without throwing.
        NoOpTracer.INSTANCE.begin(1);
        NoOpTracer.INSTANCE.end(2);
        NoOpTracer.INSTANCE.flush();
        NoOpTracer.INSTANCE.close();

        // buildAnnotation makes a zzfe with the given tag; putAndBuildAnnotation stores value
        // under zzfe.class in the map and returns one tagged 4.
        assertEquals(3, Utils.buildAnnotation(3).tag);
        HashMap map = new HashMap();
        zzfe value = Utils.buildAnnotation(1);
        assertEquals(4, Utils.putAndBuildAnnotation(Utils.buildAnnotation(2), map, value, map, 4).tag);
        assertSame(value, map.get(zzfe.class));
        // Both send helpers wrap the call's method name with one property: a zzfe or a TypeBinding
        // carrying the given tag and mode.
        EncodedConfig annotated = Utils.sendAnnotationResult(5, new MessageCall("barcode", null));
        assertEquals("barcode", annotated.name);
        assertEquals(5, ((zzfe) annotated.properties.get(0)).tag);
        TypeBinding binding = (TypeBinding) Utils.sendTypedResult(6, ConfigMode.DEFAULT, new MessageCall("format", null)).properties.get(0);
        assertTrue(binding.tag == 6 && binding.mode == ConfigMode.DEFAULT);
        assertEquals(Map.of(FieldTag.class, binding), Utils.singletonClassMap(FieldTag.class, binding));
    }

    @Test
    public void keyEventReplyRespondsWithHandled() throws Exception {
        List<Boolean> responses = new ArrayList<>();
        // The outer handler wraps an inner one that feeds each response into responses.
        ChannelHandler reply = new ChannelHandler(0, new ChannelHandler(0, (KeyEventResponse) responses::add));
        reply.handleKeyEventReply(new JSONObject("{\"handled\": true}"));
        // A reply with handled true gives true; null and {} both give false, and {} lacks handled,
        // which is logged under KeyEventChannel as an unpack failure.
        reply.handleKeyEventReply(null);
        reply.handleKeyEventReply(new JSONObject("{}"));
        assertEquals(List.of(true, false, false), responses);
        assertTrue(ShadowLog.getLogsForTag("KeyEventChannel").get(0).msg.startsWith("Unable to unpack JSON message"));
    }

    /**
     * Real threads are used here, so the timeout keeps a hung shutdown from stalling the run.
     */
    @Test(timeout = 20000)
    public void closeQuietlyClosesByType() throws Exception {
        boolean[] closed = {false};
        Utils.closeQuietly((AutoCloseable) () -> closed[0] = true);
        assertTrue(closed[0]);
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.submit(() -> SystemClock.sleep(50));
        // An ExecutorService is shut down and waited on, so it has terminated, with its 50 ms task
        // finished, by the time closeQuietly returns.
        Utils.closeQuietly(service);
        assertTrue(service.isTerminated());
        // The shared common pool is left running.
        Utils.closeQuietly(ForkJoinPool.commonPool());
        assertFalse(ForkJoinPool.commonPool().isShutdown());
        // Any other type is rejected with IllegalArgumentException, and a checked exception thrown
        // by close is rethrown unchanged.
        assertThrows(IllegalArgumentException.class, () -> Utils.closeQuietly("not a resource"));
        Exception checked = new Exception("disk gone");
        assertSame(checked, assertThrows(Exception.class, () -> Utils.closeQuietly((AutoCloseable) () -> {
            throw checked;
        })));
    }

    @Test
    public void stringAndValueHelpers() {
        // Argument order differs from output order: concatIntAndString puts the string first, and
        // concatStringIntString puts the int between the strings.
        assertEquals("id=7", Utils.concatIntAndString(7, "id="));
        assertEquals("a3b", Utils.concatStringIntString("a", "b", 3));
        assertEquals("w1x2", Utils.concatMixedFour("w", 1, "x", 2));
        assertEquals("abc", Utils.concatThreeStrings("a", "b", "c"));
        assertEquals("ab", Utils.concatTwoStrings("a", "b"));
        StringBuilder builder = Utils.newBuilderWith("n", "=");
        assertEquals("n=1;", Utils.appendIntAndString(builder, 1, ";"));
        assertEquals("n=1;ok", Utils.appendTwoStrings(builder, "o", "k"));
        // formatInto formats the first count arguments into the builder; extra array entries are
        // ignored and missing ones read as null.
        assertEquals("1.5 kg", Utils.formatInto(new Object[]{1.5, "kg", "unused"}, 2, Locale.ROOT, "%.1f %s", new StringBuilder()));
        assertEquals("a null", Utils.formatInto(new Object[]{"a"}, 2, Locale.ROOT, "%s %s", new StringBuilder()));

        Trace.beginSection("measure");
        long start = SystemClock.elapsedRealtimeNanos();
        ShadowSystemClock.advanceBy(Duration.ofMillis(3));
        // Advancing the shadow clock 3 ms makes elapsedSince report 3,000,000 ns.
        assertEquals(3_000_000L, Utils.elapsedSince(start));

        CompletableValue deferred = new CompletableValue();
        // failWithMessage fails the deferred with an exception carrying the message;
        // reportIfNonNull does nothing on null and throws IllegalArgumentException otherwise.
        Utils.failWithMessage(deferred, "camera closed");
        assertEquals("camera closed", deferred.cause.getMessage());
        Utils.reportIfNonNull(null);
        assertThrows(IllegalArgumentException.class, () -> Utils.reportIfNonNull("x"));

        HashMap source = new HashMap(Map.of("k", 1));
        // The copy is detached from the source and read-only.
        Map copy = Utils.unmodifiableCopy(source);
        source.clear();
        assertEquals(Map.of("k", 1), copy);
        assertThrows(UnsupportedOperationException.class, () -> copy.put("k", 2));

        // sumBarcodeCodes adds a count for the first value to the other two: 127 counts 1, 128
        // counts 2, and in sumBarcodeCodes4 -1 counts 5; 0 counts 1, so MAX_VALUE plus 1 wraps to
        // MIN_VALUE.
        assertEquals(1 + 1 + 2, Utils.sumBarcodeCodes(127, 1, 2));
        assertEquals(2 + 1 + 2, Utils.sumBarcodeCodes(128, 1, 2));
        assertEquals(5 + 6, Utils.sumBarcodeCodes4(-1, 1, 2, 3));
        assertEquals(Integer.MIN_VALUE, Utils.sumBarcodeCodes(0, Integer.MAX_VALUE, 0));

        List<Object> opened = new ArrayList<>();
        HandleTarget target = new HandleTarget() {
        };
        // Both wrappers are lazy: the callback runs only on the first getValue and repeated gets
        // reuse the result, so handle opens once with 8 and target, then event once with 9.
        base.LazyValue handle = Utils.wrapHandlerAsync((id, to) -> opened.add(List.of(id, to)), target, 8);
        base.LazyValue event = Utils.wrapEventAsync(id -> opened.add(id), 9);
        handle.getValue();
        handle.getValue();
        event.getValue();
        assertEquals(List.of(List.of(8, target), 9), opened);
    }
}
