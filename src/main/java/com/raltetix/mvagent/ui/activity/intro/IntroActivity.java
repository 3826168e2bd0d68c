package com.raltetix.mvagent.ui.activity.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.mvagent.ui.activity.MVCommonActivity;
import com.raltetix.mvagent.ui.activity.connect.ConnectWait;
import com.raltetix.mvagent1.R;

/**
 * Tutorial: one page of title, picture and text at a time, with a button that goes to the next
 * page and, on the last one, closes the tutorial. When started with
 * extra_key_tutorial_bugtton_type true (first setup), closing goes on to ConnectWait.
 */
public class IntroActivity extends MVCommonActivity implements View.OnClickListener {

	private static final int[] images = {
		R.drawable.img_feature01, R.drawable.img_feature02, R.drawable.img_feature03,
		R.drawable.img_feature04, R.drawable.img_feature05
	};
	private static final int[] titles = {
		R.string.feature_title_0, R.string.feature_title_1, R.string.feature_title_2,
		R.string.feature_title_3, R.string.feature_title_4
	};
	private static final int[] descriptions = {
		R.string.feature_des_0, R.string.feature_des_1, R.string.feature_des_2,
		R.string.feature_des_3, R.string.feature_des_4
	};

	private boolean openConnectWait = false;
	private int page = 0;
	private TextView titleView = null;
	private ImageView imageView = null;
	private TextView descView = null;
	private Button nextButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro);

		String depthTitle = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			openConnectWait = extras.getBoolean("extra_key_tutorial_bugtton_type", false);
			depthTitle = extras.getString("extra_key_depth_title_path");
		}
		setHeader(depthTitle, getResources().getString(R.string.title_tutorial), false, false);

		titleView = (TextView) findViewById(R.id.intro_title);
		imageView = (ImageView) findViewById(R.id.intro_image);
		descView = (TextView) findViewById(R.id.intro_desc);
		nextButton = (Button) findViewById(R.id.intro_button);
		nextButton.setOnClickListener(this);

		showPage(0);
	}

	private void showPage(int page) {
		this.page = page;
		titleView.setText(titles[page]);
		imageView.setImageResource(images[page]);
		descView.setText(descriptions[page]);
		nextButton.setText(page == images.length - 1 ? R.string.intro_done : R.string.intro_next);
	}

	@Override
	public void onClick(View v) {
		if (page < images.length - 1) {
			showPage(page + 1);
			return;
		}
		if (openConnectWait) {
			startActivity(new Intent(this, ConnectWait.class));
		}
		finish();
	}
}
