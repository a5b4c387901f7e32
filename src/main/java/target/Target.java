package target;

/** Where a loaded resource goes. */
public interface Target {
}
