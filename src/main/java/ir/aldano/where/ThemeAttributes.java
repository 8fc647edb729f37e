package ir.aldano.where;

/**
 * Theme attributes read with obtainStyledAttributes.
 */
final class ThemeAttributes {

    /**
     * Index 0: the theme's background of a gallery item.
     */
    static final int[] Gallery1 = {android.R.attr.galleryItemBackground};
}
