package com.ixvifen.builder;

/**
 * The menu of a video button: the same sources as for a photo, picking or recording a video.
 */
class SecondContextMenuCreateListener extends ContextMenuCreateListener {

    SecondContextMenuCreateListener(PublisherPostFragment fragment, int pickCode, int captureCode) {
        super(fragment, pickCode, captureCode);
    }

    @Override void pick(int requestCode) {
        controller.pickVideo(requestCode);
    }

    @Override void capture(int requestCode) {
        controller.launchVideoCapture(requestCode);
    }
}
