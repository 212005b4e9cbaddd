/*
 * Fills the detail layout with the held post's date, formatted by Utils.formatToDDmmmmyyyy, and
 * its message, and pops the back stack when the back arrow is tapped.
 */
package it.mce.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.mce.R;
import it.mce.Utils.Utils;
import it.mce.model.FacebookPost;

/**
 * Detail of one post of the fair's page. setFacebookPost must be called before it is shown.
 */
public class FragmentDettaglioNews extends Fragment {

    private FacebookPost mFacebookPost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dettaglio_news, container, false);

        ImageView backArrow = (ImageView) view.findViewById(R.id.backArrow);
        TextView dataPost = (TextView) view.findViewById(R.id.dataPost);
        TextView messaggioPost = (TextView) view.findViewById(R.id.messaggioPost);

        // The post is read each time the view is built, so a null mFacebookPost here throws; the
        // date comes out as in the tests, for example "01 March 2016".
        dataPost.setText(Utils.formatToDDmmmmyyyy(mFacebookPost.getCreated_time()));
        messaggioPost.setText(mFacebookPost.getMessage());

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping shows the fragment underneath, for example the home list from which the
                // post was opened.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }

    public void setFacebookPost(FacebookPost facebookPost) {
        this.mFacebookPost = facebookPost;
    }
}
