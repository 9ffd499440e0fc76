/*
 * Immutable pair of channel volumes. The constructor stores the values as given, without clamping
 * them to 0..1.
 */
package volume;

/** Left and right channel volume, each 0..1. */
public class StereoVolume {

    private final float left;
    private final float right;

    public StereoVolume(float left, float right) {
        this.left = left;
        this.right = right;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }
}
