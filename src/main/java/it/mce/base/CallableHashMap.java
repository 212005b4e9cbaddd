package it.mce.base;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Callback che riceve come risultato una mappa, letta con getHashMap() dentro call(); la chiave
 * "response" contiene la risposta del servizio.
 */
public abstract class CallableHashMap implements Callable<Void> {

    private HashMap<String, Object> mHashMap;

    public HashMap<String, Object> getHashMap() {
        return mHashMap;
    }

    public void setHashMap(HashMap<String, Object> hashMap) {
        this.mHashMap = hashMap;
    }
}
