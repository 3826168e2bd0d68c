/*
 * Represents one key of an on-screen keyboard as a rectangle with inset edges. It holds a
 * background bitmap for the pressed state and one for the released state, each with an optional
 * overlay drawn centered on top. Callers set position, size, insets and background resource ids,
 * then loadBitmaps renders the backgrounds at the inset size from the cached ids. onDraw picks the
 * pressed or released pair from the current action. The same object also serves as the
 * KeyboardEvent its owner passes on, reporting its action and key code.
 */
package com.raltetix.mvagent.ui.activity.keyboard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import unnamed.Logger2;

public final class KeyboardButton implements KeyboardEvent {
	// membership variables
	private Bitmap pressedDown = null;
	private Bitmap normalState = null;
	private Bitmap pressedDownOverlay = null;
	private Bitmap normalStateOverlay = null;
	private Paint paint = null;
	private Resources resources = null;
	/**
	 * Resource ids kept so loadBitmaps can rebuild the backgrounds after recycle; -1 means no
	 * background was set, and loadBitmaps then skips that state.
	 */
	private int cacheResIdClickable = -1;
	private int cacheResIdDefault = -1;
	private float x = 0; // XY coordinates of the button from
	private float y = 0; // the top left corner (anchor point)
	private float width = 0;
	private float height = 0;
	/**
	 * All zero until setDefaultInsets; getLeft and getTop add them to the anchor point.
	 */
	private int top = 0; // distances from the button edges
	private int left = 0;
	private int right = 0;
	private int bottom = 0;
	private int action = KeyboardEvent.ACTION_UP;
	private int keyCode = -1;
	private boolean buttonIsNinePatch = true;
	private boolean enabled = false;

	public KeyboardButton() {
		paint = new Paint();
		enabled = true;
	}

	private KeyboardButton(float x, float y, float width, float height) {
		this();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Gives every edge a 3 pixel inset, so buttons placed edge to edge in a grid are drawn and
	 * hit-tested with a 6 pixel gap between them.
	 */
	public final void setDefaultInsets() {
		setTop(3);
		setLeft(3);
		setRight(3);
		setBottom(3);
	}

	private void setTop(int top) {
		this.top = top;
	}

	private void setLeft(int left) {
		this.left = left;
	}

	private void setRight(int right) {
		this.right = right;
	}

	private void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public final void setX(float x) {
		this.x = x;
	}

	public final void setY(float y) {
		this.y = y;
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	public final void setHeight(float height) {
		this.height = height;
	}

	public final float getLeft() {
		return x + left;
	}

	public final float getTop() {
		return y + top;
	}

	/**
	 * Returns 1 when the summed insets reach or exceed the size, so bitmap creation never gets a
	 * zero or negative size. Otherwise it returns the difference truncated to whole pixels, e.g. a
	 * 100.5 pixel cell with default insets gives 94.
	 */
	public final float getInnerWidth() {
		int padding = top + bottom;
		return (padding >= width) ? 1 : (int) (width - padding);
	}

	public final float getInnerHeight() {
		int padding = left + right;
		return (padding >= height) ? 1 : (int) (height - padding);
	}

	/**
	 * Rebuilds both backgrounds at the current inner size, so it must run after position, size and
	 * background resources are set. A state whose id is still -1 keeps whatever bitmap it has.
	 */
	public final void loadBitmaps() {
		if (cacheResIdClickable != -1) {
			if (!buttonIsNinePatch) {
				Bitmap scaled = setClickBackground(resources, cacheResIdClickable);
				scaled = Bitmap.createScaledBitmap(scaled, (int) getInnerWidth(), (int) getInnerHeight(), true);
				setClickBitmap(scaled);
			} else {
				setClickBitmap(createNinePatchBitmap(cacheResIdClickable
						, (int) getInnerWidth(), (int) getInnerHeight()));
			}
		}
		if (cacheResIdDefault != -1) {
			if (!buttonIsNinePatch) {
				Bitmap scaled = setNormalBackground(resources, cacheResIdDefault);
				scaled = Bitmap.createScaledBitmap(scaled, (int) getInnerWidth(), (int) getInnerHeight(), true);
				setNormalBitmap(scaled);
			} else {
				setNormalBitmap(createNinePatchBitmap(cacheResIdDefault
						, (int) getInnerWidth(), (int) getInnerHeight()));
			}
		}
	}

	/**
	 * Draws the resource's nine-patch stretched into a new ARGB bitmap of exactly width by height,
	 * so the borders keep their size while the stretchable parts grow.
	 */
	private Bitmap createNinePatchBitmap(int resId, int width, int height) {
		Bitmap patch = BitmapFactory.decodeResource(resources, resId);
		byte[] chunk = patch.getNinePatchChunk();
		NinePatchDrawable ninePatch = new NinePatchDrawable(patch, chunk, new Rect(), null);
		ninePatch.setBounds(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas destination = new Canvas(bitmap);
		ninePatch.draw(destination);
		return bitmap;
	}

	/**
	 * Also installs the bitmap at its decoded resource size, which is what onDraw shows until
	 * loadBitmaps runs.
	 */
	public final Bitmap setClickBackground(Resources resources, int resId) {
		this.resources = resources;
		cacheResIdClickable = resId;
		return setClickBitmap(BitmapFactory.decodeResource(resources, resId));
	}

	public final Bitmap setNormalBackground(Resources resources, int resId) {
		this.resources = resources;
		cacheResIdDefault = resId;
		return setNormalBitmap(BitmapFactory.decodeResource(resources, resId));
	}

	public final void setClickOverlay(Bitmap bitmap) {
		pressedDownOverlay = bitmap;
	}

	public final void setNormalOverlay(Bitmap bitmap) {
		normalStateOverlay = bitmap;
	}

	private Bitmap setClickBitmap(Bitmap bitmap) {
		pressedDown = bitmap;
		return pressedDown;
	}

	private Bitmap setNormalBitmap(Bitmap bitmap) {
		normalState = bitmap;
		return normalState;
	}

	/**
	 * Draws the state's background at the inset origin, then its overlay. When that background is
	 * null nothing is drawn, not even the overlay. A null canvas is only logged.
	 */
	public final void onDraw(Canvas canvas) {
		if (canvas == null) {
			Logger2.error("canvas is null!");
		} else if (action == KeyboardEvent.ACTION_DOWN) {
			if (pressedDown != null) {
				canvas.drawBitmap(pressedDown, getLeft(), getTop(), paint);
				if (pressedDownOverlay != null) {
					drawCentered(canvas, pressedDownOverlay);
				}
			}
		} else { // ACTION_UP
			if (normalState != null) {
				canvas.drawBitmap(normalState, getLeft(), getTop(), paint);
				if (normalStateOverlay != null) {
					drawCentered(canvas, normalStateOverlay);
				}
			}
		}
	}

	/**
	 * Centers with integer math: an inner width of 94 and an overlay 40 wide put it 27 pixels in
	 * from getLeft; a larger overlay gets a negative offset and spills past the insets. A disabled
	 * button dims the shared paint for this draw only, then restores full opacity so backgrounds
	 * stay opaque.
	 */
	private void drawCentered(Canvas canvas, Bitmap bitmap) {
		int x = (int) getLeft() + ((int) getInnerWidth() - bitmap.getWidth()) / 2;
		int y = (int) getTop() + ((int) getInnerHeight() - bitmap.getHeight()) / 2;

		if (!enabled) {
			paint.setAlpha(80);
		}

		canvas.drawBitmap(bitmap, x, y, paint);
		paint.setAlpha(255);
	}

	/**
	 * Frees only the backgrounds and nulls them, so onDraw skips the button until loadBitmaps runs
	 * again; overlays and cached ids are kept.
	 */
	public final void recycle() {
		if (pressedDown != null) {
			pressedDown.recycle();
			pressedDown = null;
		}
		if (normalState != null) {
			normalState.recycle();
			normalState = null;
		}
	}

	/**
	 * Afterwards paint and resources are gone, so the button is not meant to be drawn or reloaded
	 * again.
	 */
	public final void destroy() {
		Logger2.verbose("RSButton destroy code(" + keyCode + ")");
		recycle();
		paint = null;
		resources = null;
	}

	/**
	 * Changes state without notifying anyone; the keyboard's setButtonAction is what turns a
	 * change into an event.
	 */
	public final void setAction(int action) {
		this.action = action;
	}

	public final void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	// KeyboardEvent interface
	@Override
	public final int getAction() {
		return action;
	}

	@Override
	public final int getKeyCode() {
		return keyCode;
	}
	
	public final void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	public final boolean isEnabled(){
		return enabled;
	}
}
