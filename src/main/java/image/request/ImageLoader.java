package image.request;

/** The image loader: holds the context its requests share. */
public class ImageLoader {

    public final ImageContext imageContext;

    public ImageLoader(ImageContext imageContext) {
        this.imageContext = imageContext;
    }
}
