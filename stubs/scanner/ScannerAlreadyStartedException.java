package scanner;

/**
 * Stand-in for the mobile scanner plugin's ScannerAlreadyStartedException: thrown when the scanner is started twice.
 */
public final class ScannerAlreadyStartedException extends Exception {
}
