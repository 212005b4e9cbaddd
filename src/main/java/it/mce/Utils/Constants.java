package it.mce.Utils;

/**
 * classe dove inseriamo delle costanti utilizzate nell'applicazione
 */

public class Constants {

    /**
     * Chiave per recuperare il tab dei convegni
     */
    public static final String FRAGMENT_CONVEGNI = "fragment_convegni";

    /**
     * Detail key for conferences; it differs from FRAGMENT_CONVEGNI only by the _dettaglio suffix.
     */
    public static final String FRAGMENT_CONVEGNI_DETTAGLIO = "fragment_convegni_dettaglio";

    /**
     * The value uses the singular espositore while the name reads DETAGLIO; lookups must use this
     * exact string, whatever the constant is called.
     */
    public static final String FRAGMENT_ESPOSITORI_DETAGLIO = "fragment_espositore_dettaglio";
    /**
     * Chiave per recuperare il tab di Mce 2016
     */
    public static final String FRAGMENT_MCE_2016 = "fragment_mce_2016";
    /**
     * Chiave per recuperare il tab per visitarci
     */
    public static final String FRAGMENT_PER_VISITARCI = "fragment_per_visitarci";
    /**
     * Chiave per recuperare il tab degli eventi
     */
    public static final String FRAGMENT_EVENTI = "fragment_eventi";

    /**
     * Detail key for events; it differs from FRAGMENT_EVENTI only by the _dettaglio suffix.
     */
    public static final String FRAGMENT_EVENTI_DETTAGLIO = "fragment_eventi_dettaglio";


    /**
     * chiave della preferenza last_update
     */
    public static final String LAST_UPDATE = "last_update";


    /**
     * chiave della preferenza con le mappe salvate
     */
    public static final String PREF_KEY_SAVED_MAPS = "key_saved_map";

    /**
     * chiave della preferenza con la lingua utilizzata
     */
    public static final String PREF_KEY_LANGUAGE = "key_language";


    /**
     * lingua italiana
     */
    public static final int LANG_ITALIAN = 1;
    /**
     * lingua diversa dall'italiano
     */
    public static final int LANG_NOT_ITALIAN = 2;

    /**
     * variabile costate per identificare gli stelli nella lista degli espositori
     */
    public static int EXHIBITORS_STAR_CLICKED = 1;
    /**
     * variabile costate per identificare gli stelli nella lista degli eventi
     */
    public static int EVENTS_STAR_CLICKED = 2;

    /**
     * variabile costate per identificare gli stelli nella lista dei convegni
     */
    public static int CONFERENCES_STAR_CLICKED = 3;

}
