/*
 * Supplies the feature pages for MVFeatureActivity's gallery: each page is one of five images plus
 * a description string found by name through the activity. Item and id are both just the position.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.mvagent1.R;
import unnamed.Logger2;

/** 기능소개 안내화면 Gallery 어댑터 */
public final class FeatureAdapter extends BaseAdapter {
	/** 안내 이미지 */
	private Integer images[] = {
		R.drawable.img_feature01, R.drawable.img_feature02,
		R.drawable.img_feature03, R.drawable.img_feature04, R.drawable.img_feature05
	};
	private Context mContext;
	final MVFeatureActivity activity;

	public FeatureAdapter(MVFeatureActivity mvdialogfeatureactivity, Context context)
	{
        activity = mvdialogfeatureactivity;
		mContext = context;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new page view on every call. The description block's layout params are copied and
	 * given ALIGN_PARENT_TOP so the text sits at the top of the page layout.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Logger2.verbose("convertView position("+position+")");
		
		RelativeLayout mainView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.gallery_image, parent, false);
		ImageView imageView = (ImageView)mainView.findViewById(R.id.img);
		LinearLayout descriptionLayout = (LinearLayout)mainView.findViewById(R.id.layout_gallery);
		RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(descriptionLayout.getLayoutParams());
		descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		descriptionLayout.setLayoutParams(descriptionParams);
		
		// position stays in 0..4 because getCount returns the length of images.
		imageView.setImageResource(images[position]);
        
		// With a non-null root, inflate attaches the text layout to descriptionLayout and returns
		// that root, so the R.id.desc lookup searches inside it.
		View description = activity.getLayoutInflater().inflate(R.layout.feature_desc_text, descriptionLayout);
		TextView descriptionView = (TextView)description.findViewById(R.id.desc);
		// For position 2 this resolves the string named feature_des_2.
		descriptionView.setText(activity.resolveStringId("feature_des_", position));
		return mainView;
	}
}
