/*
 * Relies on ArrayAdapter's default getView, which puts each post's toString() text into the
 * row_news TextView.
 */
package it.mce.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import it.mce.R;
import it.mce.model.FacebookPost;

import java.util.List;

public class NewsListAdapter extends ArrayAdapter<FacebookPost> {

	public NewsListAdapter(Context context, List<FacebookPost> newsList) {
		super(context, R.layout.row_news, newsList);
	}

}
