package unnamed;

/**
 * Options for GlideImageLoader.displayImage: crop the image to a circle.
 */
public class CircleImageOptions {
    public boolean isCircleCrop() {
        return true;
    }
}
