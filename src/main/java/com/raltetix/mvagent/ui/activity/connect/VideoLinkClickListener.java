/*
 * Opens a video item's URL when its image is clicked. It first asks the YouTube app to open the
 * link, and if starting that activity throws, for example because the app is not installed, it
 * sends a plain VIEW intent for any app that can handle the URL.
 */
package com.raltetix.mvagent.ui.activity.connect;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.Logger2;

final class VideoLinkClickListener implements View.OnClickListener {
    final VideoGuideController guideController;
    private final VideoItem videoItem;

    VideoLinkClickListener(VideoGuideController guideController, VideoItem videoItem) {
        this.guideController = guideController;
        this.videoItem = videoItem;
    }

    @Override
    public final void onClick(View view) {
        // With no item or an empty URL there is nothing to open, and the click is ignored.
        if (videoItem == null || videoItem.url == null || videoItem.url.equals("")) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(videoItem.url));
            // Restricting the intent to one package makes startActivity throw if that package
            // cannot handle it, which sends control to the fallback below.
            intent.setPackage("com.google.android.youtube");
            guideController.activity.startActivity(intent);
        } catch (Exception e) {
            // YouTube 앱으로 열 수 없으면 일반 VIEW 인텐트로 연다.
            Logger2.debugException(e);
            // The fallback is not guarded, so if no app at all can handle the URL, the exception
            // from this call is not caught here.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoItem.url));
            guideController.activity.startActivity(intent);
        }
    }
}
