package request;

/** Builds the transition shown when a resource arrives. */
public interface TransitionFactory {
}
