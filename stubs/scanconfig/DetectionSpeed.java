package scanconfig;

/**
 * Stand-in for the mobile scanner plugin's DetectionSpeed; only NORMAL throttles.
 */
public enum DetectionSpeed {
    NO_DUPLICATES,
    NORMAL,
    UNRESTRICTED
}
