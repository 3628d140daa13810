package at.cyvovio.l1videolibrary.ui;

/**
 * A video controller that plays main videos in its own view and knows the play position: the built-in
 * MediaPlayer and ExoPlayer controllers, and controllers added by the app with
 * {@link L1VideoManager#addOwnVideoController}. Such a controller plays the results whose class is
 * {@link #getResultClassName()}.
 */
public abstract class L1AbstractVideoController extends L1VideoController {

    public L1AbstractVideoController(L1VideoManager manager) {
        super(manager);
    }

    /** @return the current play position in milliseconds */
    public abstract int getCurrentPosition();

    /** @param position play position in milliseconds */
    public abstract void seekTo(int position);

    public abstract boolean isCurrentVideoLivestream();

    /** @return the class of the results this controller plays */
    public abstract Class<?> getResultClassName();
}
