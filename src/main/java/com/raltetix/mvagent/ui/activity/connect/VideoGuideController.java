/*
 * Manages a video guide panel inside a host activity. initViews must run after the activity has
 * its content view; it looks up the views, hides the panel and listens to the toggle button.
 * addVideoItem inflates a row for each VideoItem, with an optional spacer before it, and attaches
 * a click listener that opens the item's link. Clicking the toggle button flips its selected state
 * and slides the panel in or hides it. destroy drops every reference, after which the other
 * methods must not be called.
 */
package com.raltetix.mvagent.ui.activity.connect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.mvagent1.R;

public final class VideoGuideController implements View.OnClickListener {

    // 액티비티 소속
    Activity    activity        = null;

    /**
     * 비디오 도움말 토글 버튼
     */
    private Button              videoButton             = null;
    /**
     * 비디오 항목을 담는 컨테이너 뷰
     */
    private LinearLayout        videoContainer          = null;
    /**
     * 비디오 가이드 레이아웃
     */
    private LinearLayout        guideLayout             = null;
    /**
     * The panel whose visibility follows the toggle button's selected state; it starts hidden once
     * initViews runs.
     */
    private RelativeLayout      videoPanel              = null;

    /**
     * 액티비티 생성자.
     *
     * @param activity 컨트롤러가 관여할 액티비티
     */
    public VideoGuideController(Activity activity) {
        super();

        this.activity = activity;
    }

    /**
     * Destroy.
     */
    public final void destroy() {
        // Clears the activity reference along with the views, so the controller no longer holds on
        // to the host activity after this call.
        activity                = null;
        videoButton             = null;
        videoContainer          = null;
        guideLayout             = null;
        videoPanel              = null;
    }

    /**
     * UI '참조' 초기화. <br/>
     * activity.setContentView 의 영향을 받으므로 정의시점에 즉시 초기화 할 경우 null 컨트롤이 반환되므로 setContentView 호출 후 해당 메소드가 호출되어야 한다.
     */
    public final void initViews() {
        guideLayout = (LinearLayout) activity.findViewById(R.id.id_layout_video_guide);
        videoContainer = (LinearLayout) activity.findViewById(R.id.id_video_layout);
        videoButton = (Button) activity.findViewById(R.id.id_video_button);
        videoPanel = (RelativeLayout)activity.findViewById(R.id.video_layout);
        // Starts hidden no matter what the layout file says, to match the toggle button starting
        // unselected.
        videoPanel.setVisibility(View.GONE);

        videoButton.setOnClickListener(this);
    }

    /**
     * 버튼 선택 상태에 따라 비디오 패널 표시/숨김.
     */
	private void updateVideoPanelVisibility(){
		if(videoButton == null || videoContainer == null){
			return;
		}

		if(videoButton.isSelected()){
			// Slides the guide in from 262 pixels below its final position up to its place, taking
			// 200 ms.
			Animation animation = new TranslateAnimation( 0.0f, 0.0f, 262.0f, 0.0f );
			animation.setDuration(200);
			guideLayout.setAnimation(animation);
			videoPanel.setVisibility(View.VISIBLE);
		}else{
			videoPanel.setVisibility(View.GONE);
		}
	}

    /**
     * 비디오 항목 추가.
     *
     * @param item 추가할 비디오 항목
     */
    private void addVideoItem(VideoItem item){
        addVideoItem(item, false);
    }

    /**
     * 비디오 항목 추가.
     *
     * @param item    추가할 비디오 항목
     * @param hasLine 항목간 구분선 여부
     */
    public final void addVideoItem(VideoItem item, boolean hasLine){
        if(item == null){
            return;
        }
        // The container is passed only so the row gets matching layout params; attach is false
        // because the row is added later, after the optional spacer.
        View videoLinearLayout = activity.getLayoutInflater().inflate(R.layout.layout_video_item, (ViewGroup) activity.findViewById(R.id.id_video_layout), false);
        ((TextView)videoLinearLayout.findViewById(R.id.id_title)).setText(item.title);
        ((TextView)videoLinearLayout.findViewById(R.id.id_desc)).setText(item.description);
        ImageView imageView = (ImageView)videoLinearLayout.findViewById(R.id.id_img_desc);

        // Zero means no icon was set, so the image keeps whatever background the row layout gives
        // it.
        if(item.backgroundResId != 0){
            imageView.setBackgroundResource(item.backgroundResId);
        }

        imageView.setOnClickListener(new VideoLinkClickListener(this, item));

        if(hasLine){
            // The separator is an empty LinearLayout that fills the width and is as tall as the
            // margin_D dimension, in pixels; it goes in before the row.
            LinearLayout lineLayout = new LinearLayout(activity);
            int lineMargin = (int)activity.getResources().getDimension(R.dimen.margin_D);
            ViewGroup.LayoutParams lineParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineMargin);
            lineLayout.setLayoutParams(lineParam);
            videoContainer.addView(lineLayout);
        }

        videoContainer.addView(videoLinearLayout);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.id_video_button) {
            // Flips the selected state first, so the check below sees the new state: a button that
            // was unselected becomes selected, and the panel is shown.
            videoButton.setSelected( !videoButton.isSelected() );
            if(videoButton == null || videoContainer == null){
                return;
            }

            if(videoButton.isSelected()){
                // Same slide-in as in updateVideoPanelVisibility: from 262 pixels below up to its
                // place over 200 ms, and only when the panel is opening.
                Animation animation = new TranslateAnimation( 0.0f, 0.0f, 262.0f, 0.0f );
                animation.setDuration(200);
                guideLayout.setAnimation(animation);
                videoPanel.setVisibility(View.VISIBLE);
            }else{
                videoPanel.setVisibility(View.GONE);
            }
        }
    }
}
