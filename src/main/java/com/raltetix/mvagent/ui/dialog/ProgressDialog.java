package com.raltetix.mvagent.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.mvagent1.R;
import unnamed.Logger2;

/**
 * 진행 다이얼로그 Layout 클래스
 */
public final class ProgressDialog extends Dialog {

    /** 기본 레이아웃타입 */
    public static final int DEFAULT_TYPE = 0;
    /** 스플래시 레이아웃타입 */
    public static final int SPLASH_TYPE = 1;
    /** 다운로드 레이아웃타입 */
    public static final int DOWNLOAD_TYPE = 2;

    /**
     * Set only for DOWNLOAD_TYPE, otherwise null. Package-private so TextUpdater can write to
     * them.
     */
    TextView currentView = null;
    TextView totalView = null;

    /**
     * Created only for DOWNLOAD_TYPE. updateProgress relies on the null views to return before
     * this handler is touched.
     */
    private Handler handler = null;

    /**
     * 일반적인 다이어로그를 위한 테마를 적용한다.
     * @param context
     *      context
     * @param type
     *      Layout 종류
     */
    public ProgressDialog(Context context, int type) {
        // Public dialogs use the translucent theme, so the layout's own background decides what
        // shows behind the content.
        super(context, android.R.style.Theme_Translucent);
        setupLayout(type);
    }

    /**
     * Same layouts as the public constructor, but with the context's default dialog theme. The
     * byte argument does not affect the result.
     */
    private ProgressDialog(Context context, int type, byte param) {
        super(context);
        setupLayout(type);
    }

    private void setupLayout(int type) {
        // Must come before setContentView: Android rejects window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // An unknown type sets no content view at all, and the dialog stays empty.
        switch (type) {
            case DEFAULT_TYPE:
                setContentView(R.layout.progress_dialog);
                break;

            case SPLASH_TYPE:
                setContentView(R.layout.progress_dialog_splash);

                TextView msgView = (TextView) findViewById(R.id.message);
                // The splash message is always the fixed progress_message string; callers cannot
                // change it through this class.
                msgView.setText(R.string.progress_message);
                break;

            case DOWNLOAD_TYPE:
                setContentView(R.layout.progress_dialog_download);

                // A no-argument Handler binds to the looper of the thread that builds the dialog,
                // so text updates later run on that thread.
                handler = new Handler();
                currentView = (TextView) findViewById(R.id.id_current);
                totalView = (TextView) findViewById(R.id.id_total);

            // DOWNLOAD_TYPE falls through to here, which only breaks.
            default:
                break;
        }
    }

    /**
     * 다운로드 현재진행 단위를 표시한다.<br>
     * DOWNLOAD_TYPE 레이아웃에서만 사용된다.<br>
     * 현재진행사이즈를 설정 및 전체사이즈를 설정한다.<br>
     * @param currentSize
     *      현재진행사이즈
     * @param totalSize
     *      전체사이즈
     */
    public final void updateProgress(String currentSize, String totalSize) {
        // Returns silently for every type except DOWNLOAD_TYPE, because only that type finds these
        // views.
        if (currentView == null || totalView == null) {
            return;
        }

        // Posts instead of setting the text directly, so this may be called from a worker thread.
        handler.post(new TextUpdater(this, currentSize, totalSize));
    }

    /**
     * 진행 레이아웃 배경의 투명 여부를 설정한다.
     * @param isTransparent
     *      true이면 배경을 완전히 투명하게 한다.
     */
    public final void setTransparent(boolean isTransparent) {
        Logger2.debug("isTransparent : " + isTransparent);
        // Runs after setupLayout, so the view must exist in whichever layout the type picked.
        LinearLayout progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        Drawable drawable = progress_layout.getBackground();

        if (isTransparent) {
            // Alpha runs from 0 (fully transparent) to 255 (fully opaque); only the background
            // fades, not the child views.
            drawable.setAlpha(0);
        } else {
            drawable.setAlpha(255);
        }
    }
}
