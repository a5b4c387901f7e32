package engine;

/** Starts loads and manages the active and cached resources; requests carry it. */
public class Engine {
}
