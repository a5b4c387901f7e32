package request;

import engine.DiskCacheStrategy;
import image.request.Priority;

/**
 * Options of a request. Each option set is marked, so apply copies only the options the other
 * side set.
 */
public abstract class BaseRequestOptions implements Cloneable {

    private static final int DISK_CACHE_STRATEGY = 1;
    private static final int PRIORITY = 1 << 1;
    private static final int SKIP_MEMORY_CACHE = 1 << 2;

    private int fields;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    public Priority priority = Priority.NORMAL;
    public boolean skipMemoryCache;

    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        fields |= DISK_CACHE_STRATEGY;
        return this;
    }

    public BaseRequestOptions lowPriority() {
        priority = Priority.LOW;
        fields |= PRIORITY;
        return this;
    }

    public BaseRequestOptions skipMemoryCache() {
        skipMemoryCache = true;
        fields |= SKIP_MEMORY_CACHE;
        return this;
    }

    /** Takes each option that the other options set. */
    public BaseRequestOptions apply(BaseRequestOptions o) {
        if ((o.fields & DISK_CACHE_STRATEGY) != 0) diskCacheStrategy = o.diskCacheStrategy;
        if ((o.fields & PRIORITY) != 0) priority = o.priority;
        if ((o.fields & SKIP_MEMORY_CACHE) != 0) skipMemoryCache = o.skipMemoryCache;
        fields |= o.fields;
        return this;
    }

    /** A copy that shares no mutable state with these options. */
    public BaseRequestOptions copyOptions() {
        try {
            return (BaseRequestOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object clone() {
        return copyOptions();
    }
}
