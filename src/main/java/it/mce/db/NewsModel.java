/*
 * ActiveAndroid model for the table "news", with no columns of its own beyond those that Model
 * provides.
 */
package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * News rows.
 */
@Table(name = "news")
public class NewsModel extends Model {

    public NewsModel() {
        super();
    }
}
