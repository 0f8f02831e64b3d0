/*
 * Provides stream configuration lists. There are two lazily held values created from InitTask 2
 * and 3, and buildStreamConfigs. It returns two surface combinations, each pairing a PRIV stream
 * at privSize with a still stream at jpegSize. The first uses JPEG and the second JPEG_R, and both
 * use the default flag.
 */
package app.channel;

import base.LazyValue;
import camera.StreamFlag;
import camera.StreamFlags;
import camera.SurfaceCombination;
import camera.SurfaceFormat;
import camera.SurfaceSize;
import surface.SurfaceConfig;
import tasks.InitTask;

import java.util.ArrayList;

public abstract class StreamConfigs {
    public static final LazyValue configTwo;
    public static final LazyValue configThree;

    static {
        // The InitTask is only wrapped here; LazyValue decides when it runs.
        configTwo = new LazyValue(new InitTask(2));
        configThree = new LazyValue(new InitTask(3));
    }

    public static ArrayList buildStreamConfigs(SurfaceSize privSize, SurfaceSize jpegSize) {
        ArrayList list = new ArrayList<>();
        SurfaceCombination combination = new SurfaceCombination();
        SurfaceFormat priv = SurfaceFormat.PRIV;
        StreamFlag flag = StreamFlags.DEFAULT;
        combination.add(SurfaceConfig.of(priv, privSize, flag));
        combination.add(SurfaceConfig.of(SurfaceFormat.JPEG, jpegSize, flag));
        list.add(combination);
        SurfaceCombination combination2 = new SurfaceCombination();
        combination2.add(SurfaceConfig.of(priv, privSize, flag));
        combination2.add(SurfaceConfig.of(SurfaceFormat.JPEG_R, jpegSize, flag));
        list.add(combination2);
        return list;
    }
}
