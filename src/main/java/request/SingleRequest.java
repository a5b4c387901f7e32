package request;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import engine.Engine;
import image.request.ImageContext;
import image.request.Priority;
import model.ImageModel;
import target.Target;

/** One load of one model into one target; instances are reused through POOL. */
public final class SingleRequest {

    public static final Pool POOL = new Pool();

    public ImageContext imageContext;
    public ImageModel model;
    public Class transcodeClass;
    public BaseRequestOptions requestOptions;
    public int overrideWidth;
    public int overrideHeight;
    public Priority priority;
    public Target target;
    public Object targetListener;
    public Engine engine;
    public TransitionFactory transitionFactory;
    public Executor callbackExecutor;
    public int status;

    /** Hands out a released request, or a new one when none is left. */
    public static final class Pool {
        private final ArrayDeque<SingleRequest> free = new ArrayDeque<>();

        public synchronized SingleRequest acquire() {
            SingleRequest request = free.poll();
            return request != null ? request : new SingleRequest();
        }

        public synchronized void release(SingleRequest request) {
            free.push(request);
        }
    }
}
