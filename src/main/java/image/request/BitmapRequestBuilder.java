/*
 * Builds bitmap load requests from inherited request options, a model and a transition. The
 * constructor picks the default transition for Bitmap and then applies the request manager's
 * default options. copyOptions and clone copy the inherited options and also clone the transition.
 * obtainRequest takes a SingleRequest from a pool and fills its fields from this builder and its
 * arguments.
 */
package image.request;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.Executor;

import engine.DiskCacheStrategy;
import model.ImageModel;
import request.BaseRequestOptions;
import request.RequestOptions;
import request.SingleRequest;
import target.Target;
import util.Preconditions;

public final class BitmapRequestBuilder extends BaseRequestOptions {
    /**
     * Options that cache only the source data on disk, at low priority, and skip the memory cache.
     */
    private static final RequestOptions DOWNLOAD_ONLY_OPTIONS =
            (RequestOptions) new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA).lowPriority().skipMemoryCache();
    public final Context context;

    public final RequestManager requestManager;

    public final Class transcodeClass;

    public TransitionOptions transitionOptions;

    public final ImageContext imageContext;
    public ImageModel model;
    public boolean isModelSet;

    public BitmapRequestBuilder(ImageLoader imageLoader, RequestManager requestManager,
                                Context context) {
        this.requestManager = requestManager;
        this.transcodeClass = Bitmap.class;
        this.context = context;
        Map<Class<?>, TransitionOptions> transitionOptionsByClass = requestManager.imageLoader.imageContext.defaultTransitionOptions;
        TransitionOptions defaultTransitionOptions = transitionOptionsByClass.get(Bitmap.class);
        if (defaultTransitionOptions == null) {
            for (Map.Entry<Class<?>, TransitionOptions> entry : transitionOptionsByClass.entrySet()) {
                if (entry.getKey().isAssignableFrom(Bitmap.class)) {
                    defaultTransitionOptions = entry.getValue();
                }
            }
        }
        transitionOptions = defaultTransitionOptions == null ? ImageContext.DEFAULT_TRANSITION_OPTIONS : defaultTransitionOptions;
        this.imageContext = imageLoader.imageContext;

        // Any non-null default listener is rejected.
        for (Object listener : requestManager.defaultRequestListeners) {
            if (listener != null) {
                throw new ClassCastException();
            }
        }

        RequestOptions requestOptions;
        // The field is read under the manager's monitor. apply then runs after the lock is
        // released.
        synchronized (requestManager) {
            requestOptions = requestManager.defaultRequestOptions;
        }
        apply(requestOptions);
    }

    /**
     * Makes a deep copy of the builder options.
     */
    @Override
    public final BaseRequestOptions copyOptions() {
        final BitmapRequestBuilder copy = (BitmapRequestBuilder) super.copyOptions();
        // Without this clone, the copy and the original would share one TransitionOptions
        // instance.
        copy.transitionOptions = copy.transitionOptions.clone();
        return copy;
    }

    @Override
    public final BitmapRequestBuilder apply(BaseRequestOptions requestOptions) {
        // Null options fail here, before the inherited merge runs.
        Preconditions.checkNotNull(requestOptions);
        return (BitmapRequestBuilder) super.apply(requestOptions);
    }

    /**
     * Makes a deep copy of the builder options.
     */
    @Override
    public final Object clone() {
        // The copy is made through the inherited copyOptions, not Object.clone, and then gets its
        // own transition, exactly as in copyOptions.
        final BitmapRequestBuilder copy = (BitmapRequestBuilder) super.copyOptions();
        copy.transitionOptions = copy.transitionOptions.clone();
        return copy;
    }

    public final SingleRequest obtainRequest(Target target,
                                             BitmapRequestBuilder requestOptions,
                                             TransitionOptions transitionOptions,
                                             Priority priority,
                                             int overrideWidth,
                                             int overrideHeight,
                                             Executor callbackExecutor) {
        // A pooled request can still hold values from an earlier use, so every field is
        // overwritten, targetListener is cleared and status is set to 1. The options and
        // transition factory come from the arguments, while the model, transcode class and engine
        // come from this builder.
        SingleRequest singleRequest = SingleRequest.POOL.acquire();
        synchronized (singleRequest) {
            singleRequest.imageContext = imageContext;
            singleRequest.model = model;
            singleRequest.transcodeClass = transcodeClass;
            singleRequest.requestOptions = requestOptions;
            singleRequest.overrideWidth = overrideWidth;
            singleRequest.overrideHeight = overrideHeight;
            singleRequest.priority = priority;
            singleRequest.target = target;
            singleRequest.targetListener = null;
            singleRequest.engine = imageContext.engine;
            singleRequest.transitionFactory = transitionOptions.transitionFactory;
            singleRequest.callbackExecutor = callbackExecutor;
            singleRequest.status = 1;
        }
        return singleRequest;
    }

}
