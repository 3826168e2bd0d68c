package com.raltetix.mvagent.ui.activity.connect;

/**
 * 비디오 항목 클래스.
 */
public final class VideoItem {
    /**
     * 연결할 주소
     */
    public String   url             = null;
    /**
     * 타이틀
     */
    public String   title           = null;
    /**
     * 설명
     */
    public String   description     = null;
    /**
     * 아이콘
     */
    public int      backgroundResId = 0;
}
