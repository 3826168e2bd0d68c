package unnamed;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * One entry of ProcessManager's process list: label, package name, version, icon and the running
 * process it was found in. ProcessManager fills the fields directly.
 */
public final class ProcessInfo {
    String label = "";
    /** "" until resolved, so callers can test the length without a null check. */
    String packageName = "";
    private String versionName = "";
    Drawable icon = null;
    ActivityManager.RunningAppProcessInfo runningInfo = null;
    private byte[] iconBytes = null;

    ProcessInfo(ProcessManager manager) {
    }

    public final String getLabel() {
        return label;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getVersionName() {
        return versionName;
    }

    final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The icon as PNG bytes, converted once, so the size counted by ProcessManager matches the
     * bytes it writes. An empty array when there is no icon.
     */
    public final byte[] getIconBytes() {
        if (iconBytes == null) {
            iconBytes = iconToBytes(icon);
        }
        return iconBytes;
    }

    /**
     * Compresses the drawable to PNG. A drawable that is not a BitmapDrawable is first drawn into a
     * bitmap of its intrinsic size (at least 1x1). Null gives an empty array.
     */
    final byte[] iconToBytes(Drawable drawable) {
        if (drawable == null) {
            return new byte[0];
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
