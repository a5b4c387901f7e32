package engine;

/** What a request keeps in the disk cache. */
public enum DiskCacheStrategy {
    /** The library decides from the source. */
    AUTOMATIC,
    /** Only the source data, as fetched. */
    DATA
}
