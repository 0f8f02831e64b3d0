package scanner;

/**
 * Stand-in for the mobile scanner plugin's handler, which holds the scanner controller.
 */
public final class ScannerPlugin {
    public ScannerController controller;
}
