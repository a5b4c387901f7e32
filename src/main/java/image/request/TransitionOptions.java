package image.request;

import request.TransitionFactory;

/** The transition a request shows when its resource arrives. */
public class TransitionOptions implements Cloneable {

    public TransitionFactory transitionFactory;

    @Override
    public TransitionOptions clone() {
        try {
            return (TransitionOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
