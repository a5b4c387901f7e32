package image.request;

import java.util.HashMap;
import java.util.Map;

import engine.Engine;

/** What every request of one loader shares: the engine and the default transition per class. */
public class ImageContext {

    public static final TransitionOptions DEFAULT_TRANSITION_OPTIONS = new TransitionOptions();

    public final Map<Class<?>, TransitionOptions> defaultTransitionOptions = new HashMap<>();
    public final Engine engine;

    public ImageContext(Engine engine) {
        this.engine = engine;
    }
}
