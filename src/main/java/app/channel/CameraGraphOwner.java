package app.channel;

/**
 * The owner a CameraGraphHolder is made for.
 */
public final class CameraGraphOwner {
}
