package com.raltetix.mvagent.ui.activity.connect;

/**
 * A help video: its title, description, address and thumbnail.
 */
public class VideoInfo {
	public String title;
	public String description;
	public String url;
	public int thumbnailRes;
}
