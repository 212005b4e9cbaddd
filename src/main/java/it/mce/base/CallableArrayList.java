package it.mce.base;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Callback che riceve come risultato una lista, letta con getArray() dentro call().
 */
public abstract class CallableArrayList implements Callable<Void> {

    private ArrayList mArray;

    public ArrayList getArray() {
        return mArray;
    }

    public void setArray(ArrayList array) {
        this.mArray = array;
    }
}
