/*
 * A help pager page. newInstance stores the position in both a field and the arguments. onCreate
 * reads the position back from the arguments. onCreateView inflates the page and picks the image
 * for positions 0 to 2; any other position keeps the layout's own image.
 */
package com.personal.personalqr.app.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.personal.personalqr.R;

public final class HelpFragment extends Fragment {

    private int position;
	private LinearLayout layout;
	private ImageView image;
	private android.content.Context context;
	private View helpContent;

    /**
     * Position is also kept in the arguments Bundle, which a fragment recreated through its empty
     * constructor gets back; the plain fields are lost then.
     */
    public static HelpFragment newInstance(Context context, int position) {
        HelpFragment fragment = new HelpFragment();
        fragment.position=position;
        fragment.context=context;
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field with the argument value so a restored fragment shows the same page.
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflates through the activity instead of the supplied inflater, and with no parent.
    	LayoutInflater inflaterHelpContent = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        helpContent = inflaterHelpContent.inflate(R.layout.help_activity_page, null); 
        layout = (LinearLayout) helpContent.findViewById(R.id.help_page);
        image = (ImageView) helpContent.findViewById(R.id.help_page_image);
        switch (position) {
		case 0:
			image.setImageResource(R.drawable.lector1);
			break;
		case 1:
			image.setImageResource(R.drawable.lector2);
			break;
		case 2:
			image.setImageResource(R.drawable.lector3);
			break;
		}
        // Returns the view found by the help_page id, not the object returned by inflate.
        return layout;
    }

}
