package it.mce.Utils;

/**
 * implementato sui fragment in ascolto
 */
public interface StarClickedListener {
    /**
     * fragmentType is expected to be one of the *_STAR_CLICKED values in Constants.
     */
    public void onStarClicked(int fragmentType);
}
