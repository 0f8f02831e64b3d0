/*
 * Tests the camera helpers in app.channel by building, by hand, the collaborators they work with
 * and checking the effects. ChannelHandler kinds are covered for frame analysis, shutdown and job
 * futures, along with CameraFactory's lazy pipe, BluetoothTask's connection arguments, the
 * stream-combination builders, every ResultCallback kind and continuation passing. Completion
 * callbacks run on the calling thread, as the asserts placed right after each complete show. Frame
 * closes are recorded by name in one list per test instance.
 */
package app.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.media.Image;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;

import app.bluetooth.BluetoothTask;

import base.LazyValue;

import camera.SurfaceCombination;
import camera.SurfaceFormat;
import camera.SurfaceSize;
import camera.StreamFlags;
import camera.ThreadConfig;

import cameracore.CameraRuntime;
import cameracore.CameraUseCase;
import cameracore.FrameDispatcher;
import cameracore.ImageFrame;
import cameracore.ImageMetadata;
import cameracore.OrientationMonitor;

import cameraimpl.CameraDetails;
import cameraimpl.CameraInternalHandle;
import cameraimpl.CameraRegistry;
import cameraimpl.CaptureResultInfo;
import cameraimpl.ExposureState;
import cameraimpl.FocusState;
import cameraimpl.FrameReader;
import cameraimpl.UseCaseSettings;
import cameraimpl.WhiteBalanceState;

import cameramode.ModeConfig;

import camerapipe.CaptureSession;
import camerapipe.RequestProcessor;

import camerautil.CaptureResultImageInfo;
import camerautil.ConfigPair;

import common.FrameRingBuffer;
import common.RingBufferListener;

import component.AppComponent;

import connection.ConnectionFactory;

import coroutines.CompletableValue;

import dispatchers.HandlerDispatcher;

import futures.FutureCompleter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.Unit;

import lambdas.UnaryCallback;

import opener.CameraOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pipe.CameraPipe;

import registry.Registry;
import registry.RegistryEntry;

import runnables.TaggedRunnable;

import spec.CameraContext;
import spec.CameraStream;

import support.DirectExecutors;

import surface.SurfaceConfig;

/** The camera jobs, with the test playing CameraX around them. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Names of frames whose close was called, in call order; JUnit makes a new test instance per
     * test, so each test starts with an empty list.
     */
    final List<String> closed = new ArrayList<>();

    /**
     * Builds a frame whose metadata wraps captureResult (which may be null) and whose image is
     * null; closing it appends name to closed, which is how tests see which frames the analyzer
     * dropped.
     */
    ImageFrame frame(String name, CaptureResultInfo captureResult) {
        return new ImageFrame() {
            public ImageMetadata imageInfo() {
                return new CaptureResultImageInfo(captureResult, 0);
            }

            public Image image() {
                return null;
            }

            public void close() {
                closed.add(name);
            }
        };
    }

    /**
     * White balance is fixed at CONVERGED so the tests vary only focus and exposure.
     */
    static CaptureResultInfo capture(FocusState focus, ExposureState exposure) {
        return new CaptureResultInfo(focus, exposure, WhiteBalanceState.CONVERGED);
    }

    @Test
    public void analyzeImageBuffersThreeSettledFramesNewestFirst() {
        FrameRingBuffer buffer = new FrameRingBuffer(new RingBufferListener());
        // Kind 3 is the frame analyzer that fills this buffer.
        ChannelHandler analyzer = new ChannelHandler(3, new ImageReaderHolder(buffer));
        List<ImageFrame> frames = new ArrayList<>();
        // Feeds a, b, c, d in order while frames is kept newest-first by inserting at index 0, so
        // it ends as d, c, b, a; b's PASSIVE_FOCUSED still counts as settled, since b stays
        // buffered.
        for (String name : new String[]{"a", "b", "c", "d"}) {
            ImageFrame frame = frame(name, capture(name.equals("b") ? FocusState.PASSIVE_FOCUSED : FocusState.LOCKED_FOCUSED, ExposureState.CONVERGED));
            frames.add(0, frame);
            analyzer.analyzeImage(() -> frame);
        }
        // The buffer keeps three frames, d, c, b; a, the oldest, was evicted and closed.
        assertEquals(frames.subList(0, 3), new ArrayList<>(buffer.frames));
        assertEquals(List.of("a"), closed);

        // Each of these is rejected and closed at once: focus still scanning, exposure still
        // searching, no capture result; a null frame has nothing to close, so closed gains three
        // names and the buffer stays at three.
        analyzer.analyzeImage(() -> frame("scanning", capture(FocusState.SCANNING, ExposureState.CONVERGED)));
        analyzer.analyzeImage(() -> frame("searching", capture(FocusState.LOCKED_FOCUSED, ExposureState.SEARCHING)));
        analyzer.analyzeImage(() -> frame("none", null));
        analyzer.analyzeImage(() -> null);
        assertEquals(List.of("a", "scanning", "searching", "none"), closed);
        assertEquals(3, buffer.frames.size());

        // An acquire that throws is caught and logged under tag CXCP instead of propagating.
        analyzer.analyzeImage(() -> {
            throw new IllegalStateException("closed reader");
        });
        assertEquals("Failed to acquire latest image", ShadowLog.getLogsForTag("CXCP").get(0).msg);

        // Kind 0 hands the call to a FrameDispatcher; reading pendingCount inside the callback
        // shows it is already 1 when onFrameAvailable runs.
        int[] seen = new int[1];
        new ChannelHandler(0, new FrameDispatcher() {
            public void onFrameAvailable(FrameReader reader) {
                seen[0] = pendingCount;
            }
        }).analyzeImage(() -> null);
        assertEquals(1, seen[0]);
    }

    @Test
    public void shutdownReleasesEveryCameraBeforeCompleting() {
        CameraRegistry registry = new CameraRegistry();
        FutureCompleter first = new FutureCompleter();
        FutureCompleter second = new FutureCompleter();
        // Each camera's release future is the completer it returns, so the test decides when each
        // release finishes.
        CameraInternalHandle camera0 = () -> first;
        CameraInternalHandle camera1 = () -> second;
        registry.cameras.put("0", camera0);
        registry.cameras.put("1", camera1);
        CancellationSignal pendingStart = new CancellationSignal();
        LazyValue monitor = new LazyValue(() -> new OrientationMonitor(null));
        // The monitor is never forced here, and the assert below shows shutdown does not force it
        // either.
        CameraRuntime runtime = new CameraRuntime(pendingStart, monitor, registry, DirectExecutors.get());

        FutureCompleter outer = new FutureCompleter();
        // Kind 1 shuts the runtime down into outer and returns a trace label; it cancels
        // pendingStart, moves every registered camera into releasingCameras and leaves outer
        // pending.
        assertEquals("CameraX shutdownInternal", new ChannelHandler(1, runtime).shutdown(outer));
        assertTrue(pendingStart.isCanceled());
        assertFalse(monitor.isInitialized());
        assertTrue(registry.cameras.isEmpty());
        assertEquals(Set.of(camera0, camera1), registry.releasingCameras);
        Object deinit = registry.deinitFuture;
        // A second shutdown while releases are pending reuses the same deinit future instead of
        // making a new one.
        FutureCompleter again = new FutureCompleter();
        new ChannelHandler(1, runtime).shutdown(again);
        assertSame(deinit, registry.deinitFuture);

        // Outer completes only once both releases have; after that the registry's deinit future
        // and completer are both cleared.
        first.complete(null);
        assertFalse(outer.done);
        second.complete(null);
        assertTrue(outer.done && again.done);
        assertNull(registry.deinitFuture);
        assertNull(registry.deinitCompleter);

        // With no cameras and an orientation monitor already built, shutdown completes at once and
        // resets the monitor: lastRotation returns to -1 and its callbacks are cleared.
        OrientationEventListener listener = new OrientationEventListener(RuntimeEnvironment.getApplication()) {
            public void onOrientationChanged(int orientation) {
            }
        };
        LazyValue existing = new LazyValue(() -> new OrientationMonitor(listener));
        OrientationMonitor orientation = (OrientationMonitor) existing.getValue();
        orientation.lastRotation = 90;
        orientation.callbacks.add(new Object());
        FutureCompleter idle = new FutureCompleter();
        new ChannelHandler(1, new CameraRuntime(new CancellationSignal(), existing, new CameraRegistry(), DirectExecutors.get())).shutdown(idle);
        assertTrue(idle.done);
        assertEquals(-1, orientation.lastRotation);
        assertTrue(orientation.callbacks.isEmpty());
    }

    @Test
    public void jobFutureEndsAsTheJobEnds() {
        // One job for each way of ending: normal completion, cancellation, failure.
        Object[] ends = {null, new CancellationException(), new IllegalStateException("camera lost")};
        List<FutureCompleter> completers = new ArrayList<>();
        for (Object end : ends) {
            CompletableValue job = new CompletableValue();
            FutureCompleter completer = new FutureCompleter();
            // The future is tied to the job at once but stays pending until the job ends; on
            // normal completion it gets Unit, not the job's value.
            assertEquals("Job.asListenableFuture", new ChannelHandler(0, job).shutdown(completer));
            assertFalse(completer.done);
            if (end == null) {
                job.complete("ignored");
            } else {
                job.completeExceptionally((Throwable) end);
            }
            completers.add(completer);
        }
        assertSame(Unit.INSTANCE, completers.get(0).value);
        assertTrue(completers.get(1).cancelled);
        assertSame(ends[2], completers.get(2).failure);
    }

    @Test
    public void openCameraBuildsPipeOnceFromApplicationContext() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        CameraFactory factory = new CameraFactory();
        ThreadConfig threads = new ThreadConfig(DirectExecutors.get());
        CameraOpener opener = new CameraOpener();
        // A ContextWrapper, session id -1 and no stream: the asserts below show the pipe is built
        // from the application context and -1 gives a null session id.
        CameraFactoryAdapter adapter = factory.openCamera(new ContextWrapper(application), threads, new CameraContext(), -1L, null, opener);
        // Opening does not build the pipe; it is made on first use.
        assertFalse(adapter.lazyCameraPipe.isInitialized());

        // Forcing the app component forces the pipe too, and the component shares the adapter's
        // settings and stream and the factory's pool.
        AppComponent component = (AppComponent) adapter.appComponent.getValue();
        CameraPipe pipe = component.builder.cameraPipe;
        assertSame(pipe, adapter.lazyCameraPipe.getValue());
        assertSame(application, pipe.config.context);
        assertSame(threads.executor, pipe.config.threadConfig.dispatcher.executor);
        assertNull(pipe.config.cameraConfig.sessionId);
        assertSame(factory.pool, component.builder.container);
        assertSame(adapter.settings, component.builder.settings);
        assertSame(opener, adapter.settings.cameraOpener);
        assertSame(adapter.cameraStream, component.builder.cameraStream);

        CameraStream stream = new CameraStream();
        // A session id of 7 is carried into the camera config, and the given stream is kept as is.
        CameraFactoryAdapter withSession = factory.openCamera(application, threads, new CameraContext(), 7L, stream, opener);
        assertEquals(7L, ((CameraPipe) withSession.lazyCameraPipe.getValue()).config.cameraConfig.sessionId.value);
        assertSame(stream, withSession.cameraStream);
    }

    @Test
    public void connectionGetsModeAndConfigOnlyWhileEnabled() {
        // The factory just echoes its arguments, so the array shows what BluetoothTask kind 1
        // passed for mode, config, flag and both parameter maps.
        ConnectionFactory factory = (mode, config, flag, holder, extra, parameters, extraParameters) -> new Object[]{mode, config, flag, parameters, extraParameters};
        Map parameters = Map.of("fps", 30);
        Map extra = Map.of("hdr", false);
        ModeConfig custom = new ModeConfig(5);
        CameraGraphHolder graph = new CameraGraphHolder(new CameraGraphOwner());
        // When enabled, the task passes the config's mode (5) and the config itself; when disabled
        // it passes mode 0 and a null config. The flag is false and both maps pass through either
        // way.
        for (boolean enabled : new boolean[]{true, false}) {
            LazyHolder holder = new LazyHolder(new LazyValue(() -> new cameramode.LazyValue(enabled)), new LazyValue(() -> custom), new LazyValue(() -> parameters), new LazyValue(() -> extra));
            Object[] call = (Object[]) new BluetoothTask(holder, factory, graph, 1).invoke();
            assertArrayEquals(enabled ? new Object[]{5, custom, false, parameters, extra} : new Object[]{0, null, false, parameters, extra}, call);
        }
    }

    /**
     * Renders each surface config as FORMAT@SIZE, so combinations compare by content.
     */
    static List<String> describe(SurfaceCombination combination) {
        List<String> names = new ArrayList<>();
        for (SurfaceConfig config : combination.configs) {
            names.add(config.format + "@" + config.size);
        }
        return names;
    }

    @Test
    public void streamConfigsPairPrivWithJpegAndJpegR() {
        // The first two combinations pair a PRIV preview stream with a maximum-size JPEG, then
        // JPEG_R; configTwo is computed once and cached, and configThree starts with PRIV at
        // RECORD size.
        List<SurfaceCombination> configs = StreamConfigs.buildStreamConfigs(SurfaceSize.PREVIEW, SurfaceSize.MAXIMUM);
        assertEquals(List.of("PRIV@PREVIEW", "JPEG@MAXIMUM"), describe(configs.get(0)));
        assertEquals(List.of("PRIV@PREVIEW", "JPEG_R@MAXIMUM"), describe(configs.get(1)));
        assertSame(StreamConfigs.configTwo.getValue(), StreamConfigs.configTwo.getValue());
        assertEquals(List.of("PRIV@RECORD", "JPEG@MAXIMUM"), describe(((List<SurfaceCombination>) StreamConfigs.configThree.getValue()).get(0)));

        SurfaceCombination current = new SurfaceCombination();
        SurfaceCombination finished = new SurfaceCombination();
        ArrayList sets = new ArrayList();
        // addAndReturnBuilder appends one PRIV@PREVIEW config with default flags to current, adds
        // finished to sets and returns a new empty builder.
        SurfaceCombination next = Utils.addAndReturnBuilder(SurfaceFormat.PRIV, SurfaceSize.PREVIEW, current, sets, finished);
        assertEquals(List.of("PRIV@PREVIEW"), describe(current));
        assertSame(StreamFlags.DEFAULT, current.configs.get(0).flag);
        assertTrue(next.configs.isEmpty() && next != current && sets.equals(List.of(finished)));
        // addToBuilderList appends current to sets and returns a fresh empty builder.
        assertTrue(Utils.addToBuilderList(sets, current).configs.isEmpty());
        assertEquals(List.of(finished, current), sets);
        // addPairToBuilder adds the given existing config and then the JPEG@MAXIMUM one;
        // addTwoPairsToBuilder adds its two format-size pairs in argument order, giving four
        // configs.
        Utils.addPairToBuilder(next, current.configs.get(0), SurfaceFormat.JPEG, SurfaceSize.MAXIMUM, StreamFlags.DEFAULT);
        Utils.addTwoPairsToBuilder(SurfaceFormat.JPEG_R, SurfaceSize.RECORD, next, SurfaceFormat.PRIV, SurfaceSize.MAXIMUM);
        assertEquals(List.of("PRIV@PREVIEW", "JPEG@MAXIMUM", "JPEG_R@RECORD", "PRIV@MAXIMUM"), describe(next));
    }

    @Test
    public void resultCallbacksHandOnEachKind() {
        // Completed with "frame" and reused as the source throughout.
        CompletableValue deferred = new CompletableValue();
        deferred.complete("frame");
        CompletableValue[] targets = {new CompletableValue(), new CompletableValue(), new CompletableValue()};
        Throwable[] causes = {null, new CancellationException(), new IllegalStateException()};
        // Kind 0 copies deferred's value into the target when cause is null, and otherwise fails
        // the target with that same cause, cancellation included.
        for (int i = 0; i < 3; i++) {
            new ResultCallback(0, deferred, targets[i]).invoke(causes[i]);
        }
        assertEquals("frame", targets[0].value);
        assertSame(causes[1], targets[1].cause);
        assertSame(causes[2], targets[2].cause);

        FutureCompleter completer = new FutureCompleter();
        // Kind 1 completes a FutureCompleter with the deferred value.
        new ResultCallback(1, completer, deferred).invoke(null);
        assertEquals("frame", completer.value);

        Handler handler = new Handler(Looper.getMainLooper());
        FutureCompleter never = new FutureCompleter();
        // Kind 2 removes the posted runnable from the handler, so idling a full second past its
        // 100 ms delay never runs it and never stays incomplete.
        TaggedRunnable timeout = new TaggedRunnable(28, null, never);
        handler.postDelayed(timeout, 100);
        new ResultCallback(2, new HandlerDispatcher(handler), timeout).invoke(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(never.done);

        Registry registry = new Registry();
        RegistryEntry entry = new RegistryEntry();
        registry.entries.items.add(entry);
        // Kind 3 removes the entry from the registry's list.
        new ResultCallback(3, registry, entry).invoke(null);
        assertTrue(registry.entries.items.isEmpty());

        UseCaseSettings merged = new UseCaseSettings();
        CameraDetails details = new CameraDetails();
        HashMap configs = new HashMap();
        // Returns merged only for these exact arguments; kind 4 looks up the use case's config
        // pair and calls it with the camera details and both halves, and throws
        // IllegalStateException when no pair is stored.
        CameraUseCase useCase = (camera, primary, secondary) -> camera == details && primary == "p" && secondary == "s" ? merged : null;
        configs.put(useCase, new ConfigPair("p", "s"));
        assertSame(merged, new ResultCallback(4, configs, details).invoke(useCase));
        assertThrows(IllegalStateException.class, () -> new ResultCallback(4, new HashMap(), details).invoke(useCase));

        RequestProcessor processor = new RequestProcessor();
        List<CompletableValue> waiters = List.of(new CompletableValue(), new CompletableValue());
        processor.pendingRequests.addAll(waiters);
        // Kind 5 drops its waiters from the processor's pending list and completes each with Unit,
        // or fails them with the cause when one is given.
        new ResultCallback(5, waiters, processor).invoke(null);
        assertTrue(processor.pendingRequests.isEmpty() && waiters.get(1).value == Unit.INSTANCE);
        List<CompletableValue> failing = List.of(new CompletableValue());
        new ResultCallback(5, failing, processor).invoke(causes[2]);
        assertSame(causes[2], failing.get(0).cause);

        CaptureSession session = new CaptureSession();
        session.activeJobs.add(deferred);
        // Kind 6 removes the finished job from the session's active set.
        new ResultCallback(6, session, deferred).invoke(null);
        assertTrue(session.activeJobs.isEmpty());
    }

    @Test
    public void continuationAndFunctionsHandOn() {
        Object[] call = new Object[2];
        ContinuationState state = new ContinuationState((argument, continuation) -> {
            call[0] = argument;
            call[1] = continuation;
            return "suspended";
        }, null);
        // invokeSuspend stores the result, sets resultState below zero and calls the block with a
        // null argument and the state as its continuation, returning whatever the block returns.
        assertEquals("suspended", state.invokeSuspend("result"));
        assertArrayEquals(new Object[]{null, state}, call);
        assertEquals("result", state.result);
        assertTrue(state.resultState < 0);

        FutureCompleter future = new FutureCompleter();
        // ChannelHandler kind 0 forwards apply to a CompletionFunction of kind 1, which just
        // invokes its callback; transform through a VoidFunction runs the callback and yields
        // null.
        assertSame(future, new ChannelHandler(0, new CompletionFunction(1, (UnaryCallback) input -> input == "in" ? future : null)).apply("in"));
        List<Object> seen = new ArrayList<>();
        assertNull(new ChannelHandler(0, new VoidFunction(seen::add)).transform("value"));
        assertEquals(List.of("value"), seen);
    }
}
