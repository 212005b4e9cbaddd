package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * News rows; Info.cleanAll deletes them all.
 */
@Table(name = "news")
public class NewsModel extends Model {

    public NewsModel() {
        super();
    }
}
