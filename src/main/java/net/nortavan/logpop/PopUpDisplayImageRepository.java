package net.nortavan.logpop;

import android.graphics.drawable.Drawable;

import java.io.IOException;

/**
 * Downloads the images a pop-up shows before it is displayed, and hands them to the views.
 */
interface PopUpDisplayImageRepository {

    /**
     * Downloads every image of the pop-up, blocking. Must not run on the main thread. May also
     * throw OutOfMemoryError.
     */
    void fetchSync(PopUpDisplay popUpDisplay) throws IOException;

    /**
     * The image fetched for the url, or null when it was not fetched.
     */
    Drawable getDrawable(String url);
}
