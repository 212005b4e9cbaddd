package it.mce.Utils;

/**
 * Gestiamo l'action del bottone back
 */
public interface BackPressedFromDetailListener {
    /**
     * Called when the user leaves a detail view with the back button.
     */
    public void onBackPressedFromDetail();
}
