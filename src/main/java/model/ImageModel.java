package model;

/** What a request loads from (a URL, a file, a resource). */
public class ImageModel {

    public final Object source;

    public ImageModel(Object source) {
        this.source = source;
    }
}
