package ir.aldano.where;

import java.io.File;

/**
 * Downloads a gallery image, named by its server path, into the gallery folder of its place and
 * shows it.
 */
final class LoadGalleryImageTask extends LoadImageTask {

    LoadGalleryImageTask(final ShowGalleryImage activity, final File serverFile) {
        super(serverFile.getPath(), activity.getImageFilePath(), activity.imageView, activity.progressBar,
                activity.fadeInAnimation);
    }
}
