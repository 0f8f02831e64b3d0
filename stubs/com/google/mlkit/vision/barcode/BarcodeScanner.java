package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;

import tasks.TaskHandle;
import tasks.TaskImpl;

/**
 * Stand-in for ML Kit's BarcodeScanner: decodes the image through ZXing and completes its task
 * with the list of decoded texts, empty when no code is found.
 */
public class BarcodeScanner {
    public final MultiFormatReader reader = new MultiFormatReader();
    public boolean closed;

    public TaskHandle process(InputImage image) {
        if (this.closed) {
            throw new IllegalStateException("This detector is already closed!");
        }
        ArrayList texts = new ArrayList();
        try {
            texts.add(this.reader.decode(new BinaryBitmap(new HybridBinarizer(image.luminance))).getText());
        } catch (NotFoundException notFound) {
            // No code in this image.
        }
        TaskImpl task = new TaskImpl();
        task.setResult(texts);
        return task;
    }

    public void close() {
        this.closed = true;
    }
}
