/*
 * Shows Facebook posts as rows holding the creation time, formatted by Utils.formatToDDmmmmyyyy,
 * and the message text. A ViewHolder kept in each row's tag lets recycled rows skip their view
 * lookups.
 */
package it.mce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.mce.R;
import it.mce.Utils.Utils;
import it.mce.model.FacebookPost;

import java.util.List;

public class FacebookPostsAdapter extends ArrayAdapter<FacebookPost> {
    Context mContext;
    List <FacebookPost> mlistaPosts;

    public FacebookPostsAdapter(Context context, List <FacebookPost> listaPost){
        // getView inflates row_facebook_post itself, so the layout passed here is not the one its
        // rows use.
        super(context, R.layout.row_evento, listaPost);

        this.mContext = context;
        this.mlistaPosts = listaPost;
    }

    // view lookup cache
    private static class ViewHolder {
        TextView dataPost;
        TextView messaggioPost;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = null;
        View rowView = convertView;

        // attachToRoot is false so the ListView attaches the row. Recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_facebook_post, parent, false);
            holder = new ViewHolder();

            holder.dataPost = (TextView) rowView.findViewById(R.id.dataPost);
            holder.messaggioPost = (TextView) rowView.findViewById(R.id.messaggioPost);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        FacebookPost post = mlistaPosts.get(position);

        String dataPost = Utils.formatToDDmmmmyyyy(post.getCreated_time());


        holder.dataPost.setText(dataPost);
        holder.messaggioPost.setText(post.getMessage());

        return rowView;
    }

}
