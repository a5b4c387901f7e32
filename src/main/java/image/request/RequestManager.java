package image.request;

import java.util.ArrayList;
import java.util.List;

import request.RequestOptions;

/** Starts requests for one screen with its default listeners and options. */
public class RequestManager {

    public final ImageLoader imageLoader;
    public final List<Object> defaultRequestListeners = new ArrayList<>();
    public RequestOptions defaultRequestOptions = new RequestOptions();

    public RequestManager(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
