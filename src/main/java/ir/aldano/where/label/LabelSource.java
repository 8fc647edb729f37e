package ir.aldano.where.label;

/**
 * Source of the camera view's labels; the view state holds one, nothing reads it yet.
 */
public final class LabelSource {
}
