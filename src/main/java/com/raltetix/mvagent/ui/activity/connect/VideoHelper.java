package com.raltetix.mvagent.ui.activity.connect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The help videos of a screen: the main one and the usage ones, listed in a dialog that opens the
 * chosen one.
 */
public class VideoHelper {
	private Context context;
	private ArrayList<VideoInfo> videos = null;
	private ArrayList<VideoInfo> usageVideos = null;

	public VideoHelper(Context context) {
		this.context = context;
	}

	public void load() {
		videos = new ArrayList<VideoInfo>();
		usageVideos = new ArrayList<VideoInfo>();
	}

	public void addVideo(VideoInfo video, boolean usage) {
		(usage ? usageVideos : videos).add(video);
	}

	public void showDialog() {
		final ArrayList<VideoInfo> all = new ArrayList<VideoInfo>(videos);
		all.addAll(usageVideos);
		String[] titles = new String[all.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = all.get(i).title + "\n" + all.get(i).description;
		}
		new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(all.get(which).url)));
			}
		}).show();
	}

	public void destroy() {
		videos = null;
		usageVideos = null;
		context = null;
	}
}
