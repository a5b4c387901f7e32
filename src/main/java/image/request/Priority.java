/*
 * Load priorities; options default to NORMAL, and lowPriority picks LOW.
 */
package image.request;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
