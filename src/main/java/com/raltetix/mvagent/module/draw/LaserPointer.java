package com.raltetix.mvagent.module.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.raltetix.common.misc.ByteConverter;

import unnamed.Logger2;

/**
 * 레이저 포인터를 표시해 주는 객체이다.
 */
public final class LaserPointer extends DrawObject {

	/**
	 * 싱글톤
	 */
	private static LaserPointer instance = null;

	/**
	 * 이전 레이저 포인트의 시작 지점과 끝 지점. 이전 레이저 포인터의 위치와 새 레이저 포인터의 위치가 같으면 좌표를 다시 설정하지 않는다.
	 */
	public ShortPoint	prevStart	= null;
	public ShortPoint	prevEnd		= null;

	/** 레이저 포인터 그리기의 시작과 끝 포인트 정보 */
	protected ShortPoint			start;
	protected ShortPoint			end;

	/** 레이저 포인터 이미지 */
	protected Bitmap				image;
	/** 레이저 이미지 크기 */
	protected ShortPoint			imageSize;

	/**
	 * LaserPointer 을 생성한다.
	 */
	private LaserPointer(Context context) {
		super(context);
		this.type = 5;
		image = null;
		imageSize = null;

		start = new ShortPoint((short) 0, (short) 0);
		end = new ShortPoint((short) 0, (short) 0);
		prevStart = new ShortPoint((short) 0, (short) 0);
		prevEnd = new ShortPoint((short) 0, (short) 0);
	}

	/**
	 * 싱글톤
	 */
	public static LaserPointer getInstance(Context context) {
		// This is not synchronized. clear() nulls the instance, so the next call builds a new
		// object.
		if (LaserPointer.instance == null) {
			LaserPointer.instance = new LaserPointer(context);
		}
		return instance;
	}

	/**
	 * 이미지를 설정하고 크기를 기록한다.
	 */
	@SuppressWarnings("unused")
	private void setImage(Bitmap image) {

		this.image = image;
		if (this.imageSize == null) {
			this.imageSize = new ShortPoint();
			if (this.imageSize != null) imageSize.set((short) this.image.getWidth(), (short) this.image.getHeight());

		}
	}

	/**
	 * 레이저 포인터 이미지를 읽어 들여 멤버 image 와 imageSize 에 setting 해 준다.
	 * 
	 * @param res 리소스
	 * @param resourceID 리소스 아이디
	 */
	protected final void loadImage(final Resources res, final int resourceID) {
		if (res == null || resourceID <= 0) {
			Logger2.error("image of laser pointer doesn't loaded");
			return;
		}

		// Extract the raw bits from the resource
		this.image = BitmapFactory.decodeResource(res, resourceID);

		if (image != null) Logger2.verbose("image of laser pointer loaded");

		// The size is taken only from the first image loaded; later images keep that size.
		if (this.imageSize == null) {
			this.imageSize = new ShortPoint();
			if (this.imageSize != null) {
				// Casting to short cuts off widths or heights above 32767.
				this.imageSize.set((short) this.image.getWidth(), (short) this.image.getHeight());
			}

		}
	}

	/**
	 * 모든 초기화가 끝났는지 확인한다.
	 * 
	 * @see com.raltetix.mvagent.module.draw.DrawObject#isReady()
	 */
	@Override
	public final boolean isReady() {
		return super.isReady();
	}

	/**
	 * 객체 사용을 웬료 후 필드 객체의 메모리를 해제한다.
	 * 
	 * @see com.raltetix.mvagent.module.draw.DrawObject#release()
	 */
	@Override
	public final void release() {
		super.release();
	}

	@Override
	public final void clear() {
		super.clear();
		// The next getInstance then starts over with zeroed points and no image.
		LaserPointer.instance = null;
	}

	/**
	 * 두 포인트의 중간 지점을 계산한다.
	 * 
	 * @param p1 첫번째 포인트
	 * @param p2 두번째 포인트
	 * @return 두포인트 사이의 중간 지점
	 */
	private static ShortPoint midpoint(ShortPoint p1, ShortPoint p2) {
		ShortPoint p = new ShortPoint();
		final short x1 = p1.getX();
		final short x2 = p2.getX();
		final short y1 = p1.getY();
		final short y2 = p2.getY();

		// Integer division truncates. For example, p1 (10,20) and p2 (51,60) give (30,40).
		p.set((short) (x1 + Math.abs((x2 - x1) / 2)), (short) (y1 + Math.abs((y2 - y1) / 2)));

		return p;
	}

	/**
	 * 이미지를 그릴 대상 사각형을 계산한다.
	 * 
	 * @param start 시작 지점
	 * @param end 끝 지점
	 * @return 계산한 사각형
	 */
	private Rect computeRect(ShortPoint start, ShortPoint end) {
		if (image == null) return null;

		Rect rect = new Rect();
		final short width = imageSize.getX();
		final short height = imageSize.getY();

		ShortPoint center = new ShortPoint();
		final short x1 = start.getX();
		final short x2 = end.getX();
		final short y1 = start.getY();
		final short y2 = end.getY();

		// Uses the same formula as midpoint. For example, start (10,20) and end (51,60) give
		// center (30,40).
		center.set((short) (x1 + Math.abs((x2 - x1) / 2)), (short) (y1 + Math.abs((y2 - y1) / 2)));

		// With a 38x38 image and center (30,40), the rect is (11,21)-(49,59).
		int x = center.getX() - width / 2;
		int y = center.getY() - height / 2;

		if (x < 0) x = 0;
		if (y < 0) y = 0;

		// 왼쪽/위쪽만 0 으로 맞추고, 오른쪽/아래쪽은 중심 기준으로 계산한다.
		rect.set(x, y, center.getX() + width / 2, center.getY() + height / 2);
		return rect;
	}

	/**
	 * <pre>
	 * data 들을 전송하기 쉬운 포맷으로 parsing한다.
	 * 
	 * @see com.raltetix.mvagent.module.draw.DrawObject#handleData(byte[], boolean)
	 * </pre>
	 */
	@SuppressWarnings("unused")
	@Override
	protected final synchronized void handleData(final byte[] bytes, final boolean mustDrawFreeLine) {
		// Needs 8 bytes: left, top, right, bottom as little-endian shorts. Extra bytes are
		// ignored.
		if (bytes == null || bytes.length < 8) {
			Logger2.error("pointBytes of laser pointer has invalid length");
			return;
		}
		final short left = ByteConverter.bytesToShortLE(bytes, 0);
		final short top = ByteConverter.bytesToShortLE(bytes, 2);
		short right = ByteConverter.bytesToShortLE(bytes, 4);
		short bottom = ByteConverter.bytesToShortLE(bytes, 6);
		Logger2.verbose("It's drawLaser before rect(" + left + "," + top + "," + right + "," + bottom + ")");

		// 기존의 offset_y 을 빼준다.
		short nMyTop = (short) (top - this.offset);
		short nMyBottom = (short) (bottom - this.offset);
		Logger2.verbose("adjust axis rect(" + left + "," + nMyTop + "," + right + "," + nMyBottom + ")");

		// Start Point and End Point 가 같은 경우는 무시한다.
		if (left == right && nMyTop == nMyBottom) {
			return;
		}
		// 같은 위치의 레이저 출력을 막아줌 point 비교로 수정
		if (prevStart.getX() == left && prevStart.getY() == nMyTop && prevEnd.getX() == right && prevEnd.getY() == nMyBottom) {
			Logger2.verbose("Same laser position is ignoring...");
		} else {
			// 기존의 좌표를 백업해 놓는다.
			prevStart = start;
			prevEnd = end;
			// 새로 갱신되는 좌표 정보를 저장한다.
			start.set(left, (short) nMyTop);
			end.set(right, (short) nMyBottom);

			Logger2.verbose("It's setPoint of LaserCircle");
		}
	}

	/**
	 * 레이저 포인터를 그린다.
	 */
	private void drawLaserAfter(final Canvas canvas) {
		if (image == null) return;

		final Rect new_rect = computeRect(start, end);
		canvas.drawBitmap(image, null, new_rect, this.paint);
		Logger2.verbose("It's drawLaser after rect(" + new_rect.left + "," + new_rect.top + "," + new_rect.right + "," + new_rect.bottom + ")");
	}

	/**
	 * 레이저 포인터를 그린다.
	 */
	@Override
	public final synchronized void draw(final Canvas canvas) {
		// computeRect returns null without an image, so this check must stay first.
		if (image == null) return;

		final Rect new_rect = computeRect(start, end);
		canvas.drawBitmap(image, null, new_rect, this.paint);
		Logger2.verbose("It's drawLaser after rect(" + new_rect.left + "," + new_rect.top + "," + new_rect.right + "," + new_rect.bottom + ")");
	}
}
