/*
 * Tests BitmapRequestBuilder from inside its package, reading its option fields directly. A
 * builder takes its starting options from the manager and its transition options from the
 * context's per-class defaults. apply merges more options in, copies get their own transition
 * options, and obtainRequest fills a SingleRequest taken from the shared pool.
 */
package image.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;

import engine.DiskCacheStrategy;
import engine.Engine;
import model.ImageModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import request.RequestOptions;
import request.SingleRequest;
import target.Target;

@RunWith(RobolectricTestRunner.class)
public class BitmapRequestBuilderTest {

    /**
     * Each test instance gets its own context and manager; tests change their defaults before
     * calling builder().
     */
    private final ImageContext context = new ImageContext(new Engine());
    private final RequestManager manager = new RequestManager(new ImageLoader(context));

    private BitmapRequestBuilder builder() {
        // The builder reads the context's transition defaults and the manager's default options
        // when it is made, so each change needs a new builder.
        return new BitmapRequestBuilder(manager.imageLoader, manager, null);
    }

    @Test
    public void transitionIsTheExactOneElseASupertypesElseTheDefault() {
        // Worked example: with nothing registered the global default is used; with Object and
        // Drawable registered, Bitmap gets Object's entry because Drawable is not its supertype;
        // once Bitmap itself is registered, that exact entry wins.
        assertSame(ImageContext.DEFAULT_TRANSITION_OPTIONS, builder().transitionOptions);
        TransitionOptions forObject = new TransitionOptions();
        context.defaultTransitionOptions.put(Object.class, forObject);
        context.defaultTransitionOptions.put(Drawable.class, new TransitionOptions());
        assertSame(forObject, builder().transitionOptions);
        TransitionOptions forBitmap = new TransitionOptions();
        context.defaultTransitionOptions.put(Bitmap.class, forBitmap);
        assertSame(forBitmap, builder().transitionOptions);
    }

    @Test
    public void managerDefaultsApplyAndNullIsRefused() {
        manager.defaultRequestOptions = (RequestOptions) new RequestOptions().skipMemoryCache();
        BitmapRequestBuilder builder = builder();
        assertTrue(builder.skipMemoryCache);
        assertEquals(Priority.NORMAL, builder.priority);
        // apply overrides only the fields the given options set.
        builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).lowPriority());
        assertEquals(DiskCacheStrategy.DATA, builder.diskCacheStrategy);
        assertEquals(Priority.LOW, builder.priority);
        assertTrue("options the other side left unset stay", builder.skipMemoryCache);
        try {
            builder.apply(null);
            throw new AssertionError("null options were applied");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void copiesDoNotShareTransitionOptions() {
        BitmapRequestBuilder builder = builder();
        builder.lowPriority();
        // copyOptions and clone each give the copy its own transition options object and keep
        // settings such as priority; changing the copy leaves the original untouched.
        BitmapRequestBuilder copy = (BitmapRequestBuilder) builder.copyOptions();
        BitmapRequestBuilder clone = (BitmapRequestBuilder) builder.clone();
        assertNotSame(builder.transitionOptions, copy.transitionOptions);
        assertNotSame(builder.transitionOptions, clone.transitionOptions);
        assertEquals(Priority.LOW, clone.priority);
        copy.skipMemoryCache();
        assertTrue(!builder.skipMemoryCache);
    }

    @Test
    public void obtainRequestFillsAPooledRequest() {
        BitmapRequestBuilder builder = builder();
        builder.model = new ImageModel("https://example.invalid/a.png");
        // Releasing a request that carries a stale listener lets the test see the pool hand back
        // this same object and obtainRequest clear the listener.
        SingleRequest used = SingleRequest.POOL.acquire();
        used.targetListener = new Object();
        SingleRequest.POOL.release(used);
        TransitionOptions transition = new TransitionOptions();
        transition.transitionFactory = new request.TransitionFactory() { };
        Target target = new Target() { };
        Executor executor = Runnable::run;
        // Width 10 and height 20 are the override size; Runnable::run executes tasks directly on
        // the calling thread.
        SingleRequest request = builder.obtainRequest(target, builder, transition, Priority.HIGH, 10, 20, executor);
        assertSame(used, request);
        assertSame(builder.model, request.model);
        assertSame(context.engine, request.engine);
        assertSame(transition.transitionFactory, request.transitionFactory);
        assertEquals(Bitmap.class, request.transcodeClass);
        // The reused request's old listener is cleared, and its other fields come from the
        // builder, the context's engine and the transition's factory.
        assertEquals(null, request.targetListener);
        assertEquals(20, request.overrideHeight);
        assertEquals(Priority.HIGH, request.priority);
        assertEquals(1, request.status);
    }
}
