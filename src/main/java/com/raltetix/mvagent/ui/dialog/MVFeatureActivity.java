/*
 * Feature tour screen: a gallery pages through FeatureAdapter's five pages one per fling, and each
 * selection enables only the matching one of five index icons and sets the title from a
 * feature_title_N string. The close button finishes the activity.
 */
package com.raltetix.mvagent.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent.ui.activity.intro.OneFlingGallery;
import com.raltetix.mvagent1.R;

public class MVFeatureActivity extends MVAbstractActivity implements AdapterView.OnItemSelectedListener {
	private OneFlingGallery gallery = null;
	private ImageView[] indexIcons = null;
	private BaseAdapter adapter = null;
	/** 기능타이틀 */
	private TextView titleView = null;
	private int position = 0;
	
	private View.OnClickListener closeListener = new FinishClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.feature_desc);
    	
		((Button) findViewById(R.id.close)).setOnClickListener(closeListener);
		
	    titleView = (TextView)findViewById(R.id.title);
    	// One icon per adapter image; the loops below index this array by gallery position.
    	indexIcons = new ImageView[5];
	    indexIcons[0] = ((ImageView)findViewById(R.id.index_0));
	    indexIcons[1] = ((ImageView)findViewById(R.id.index_1));
	    indexIcons[2] = ((ImageView)findViewById(R.id.index_2));
	    indexIcons[3] = ((ImageView)findViewById(R.id.index_3));
	    indexIcons[4] = ((ImageView)findViewById(R.id.index_4));
	    
	    gallery = (OneFlingGallery) findViewById(R.id.introgallery);
	    gallery.setFlingStep(1);
		adapter = new FeatureAdapter(this, this);
		gallery.setAdapter(adapter);
	    gallery.setOnItemSelectedListener(this);
	    // Selection callbacks wait until a fling settles instead of firing while it moves.
	    gallery.setCallbackDuringFling(false);
		// Result code 100 is set up front, so the caller receives it however the screen closes.
		setResult(100);
    }
    
	
    private void updateIndicator(int position){
    	if(indexIcons != null){
    	    for(int i = 0; i < indexIcons.length; i++){
    	    	indexIcons[i].setEnabled(position == i);
    	    }
    	}
    	titleView.setText(resolveStringId("feature_title_", position));
    }
    
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long index) {

		this.position = position;
		
    	if(indexIcons != null){
    	    for(int i = 0; i < indexIcons.length; i++){
    	    	indexIcons[i].setEnabled(position == i);
    	    }
    	}
    	titleView.setText(resolveStringId("feature_title_", position));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
 
	private void inflateDescription(int orientation, ViewGroup parent, int position){
		View desc = getLayoutInflater().inflate(orientation, parent);
		TextView  descView = (TextView) desc.findViewById(R.id.desc);
		descView.setText(resolveStringId("feature_des_", position));
	}

	/**
	 * Builds a resource name from prefix and position, e.g. feature_title_3, and looks up its
	 * string id in this package; getIdentifier returns 0 when no such string exists.
	 */
	final int resolveStringId(String prefix, int position){
		return getResources().getIdentifier(new StringBuilder(String.valueOf(prefix)).append(position).toString(), "string", getPackageName());
	}

}
