package com.raltetix.mvagent.module.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Hashtable;
import java.util.Set;

import unnamed.Logger2;

/**
 * <pre>
 * ======================
 * FreeLine
 * 
 * 
 * 본 클래스는 자유선을 표현하는 DrawObject이다.
 * 
 * 
 * </pre>
 */
public final class FreeLine extends DrawObject {

	/**
	 * 선의 영역과 정보를 가지고 있는 자료 구조체
	 */
	protected Hashtable	strokeMap;

	/** 선 포인트 정보 */
	protected float[]	points;
	protected float[]	lastPoint;

	/**
	 * FreeLine을 생성한다.
	 */
	public FreeLine(Context context) {
		super(context);
		this.type = 0;
		strokeMap = new Hashtable();
		lastPoint = new float[2];
		lastPoint[0] = -1f;
		lastPoint[1] = -1f;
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

		strokeMap.clear();
		lastPoint = null;
	}

	/**
	 * FreeLine 이 출력될 때 페인트가 얼마나 굵고 어떤 색깔인지 초기화 한다.
	 * 
	 * @param strokeWidth 선의 굵기
	 */
	@Override
	protected final void initPaint(final int color, int strokeWidth) {
		super.initPaint(color, strokeWidth);
		// Round joins and caps make separately drawn segments meet without gaps.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * <pre>
	 * data 들을 전송하기 쉬운 포맷으로 parsing한다.
	 * 
	 * @see com.raltetix.mvagent.module.draw.DrawObject#handleData(byte[], boolean)
	 * </pre>
	 * 
	 * @param bytes 펜의 한번의 이벤트에 대한 포인트들
	 * @param mustDrawFreeLine 자유선을 그려야 하는지 여부
	 */
	@Override
	protected final synchronized void handleData(byte[] bytes, boolean mustDrawFreeLine) {
		if (bytes == null) {
			Logger2.error("pointBytes of freeline is null)");
			return;
		}
		if (bytes.length < 4 || bytes.length % 4 != 0) {
			Logger2.error("pointBytes of freeline has invalid length : " + bytes.length);
			return;
		}

		// 보내온 데이터 쉽게 사용하기 위해 parsing
		final int pointsCount = bytes.length;

		// 그릴 이미지가 두개 이상일 경우
		if (pointsCount > 4) {
			// 1. 새로 만들기
			final int arrayCnt;
			if (mustDrawFreeLine) {
				// 전에 그렸던 마지막 점과 붙이기 위해서 public float[] points 객체의 크기를 2좌표 만큼 늘린다.
				arrayCnt = pointsCount + 4;
			} else {
				arrayCnt = pointsCount;
			}
			// drawLines takes one segment per 4 floats, so each inner point is stored twice. For n
			// points (4n bytes) that is 4(n-1) floats, plus 4 more when joining the previous
			// stroke. For example, 3 points give 8 floats, or 12 when continuing.
			points = new float[arrayCnt - 4];// x, y 좌표가 들어갈것을 생각해서 Array를 잡아준다.
			float[] prevPoints = points;

			// 기존 좌표에서 마지막 점을 복사해 놓는다.
			if (mustDrawFreeLine) {
				// -1 marks that no end point was recorded; slots 0 and 1 then keep their default
				// 0.
				if (lastPoint[0] != -1 && lastPoint[1] != -1) {
					points[0] = lastPoint[0];
					points[1] = lastPoint[1];
				}
			} else {
				// A new stroke must not join the old end, so the marker is reset here.
				lastPoint[0] = lastPoint[1] = -1;
			}

			// 2. 새 좌표 넣기
			int mainX = 0;
			int mainY = 0;
			int startIndex = 0;
			if (mustDrawFreeLine) {
				mainX = readShort(bytes, 0);
				// Each point is a pair of little-endian signed shorts. Only y is shifted by
				// offset, and the result is cut back to short.
				mainY = (short) (readShort(bytes, 2) - offset);

				prevPoints[2] = mainX;
				prevPoints[3] = mainY;// 이 부분. 편의상 처음 부분 복사 까지 해서 {1,1,1,1,2,2,2,2,3,3,3,3,4...}
				// The first point closes the joining segment and opens the next one, giving {last,
				// p1, p1, ...}.
				prevPoints[4] = prevPoints[2];
				prevPoints[5] = prevPoints[3];
				startIndex = 4;
			} else {
				mainX = readShort(bytes, 0);
				mainY = (short) (readShort(bytes, 2) - offset);

				prevPoints[0] = mainX;
				prevPoints[1] = mainY;
			}

			// 보낸 data 의 두번째 좌표부터 마지막 좌표 전까지 넣는다. 마지막 좌표는 아래에서 따로 넣는다.
			for (int i = 4, last = bytes.length - 4; i < last; i += 4) {
				final short pointX = readShort(bytes, i);
				final short pointY = (short) (readShort(bytes, i + 2) - (offset));
				// points = {1,1,1,1,2,2,2,2,3,3,3,3,4...} 같은 식으로 어레이를 생성. x align을 위해서 index를 -2씩 뺸후, 순서대로 points안에 값을 넣어준다.
				prevPoints[i + startIndex - 2] = pointX;
				prevPoints[i + startIndex - 1] = pointY;
				prevPoints[i + startIndex] = pointX;
				prevPoints[i + startIndex + 1] = pointY;
			}

			// 마지막 x, y 좌표.
			prevPoints[points.length - 2] = readShort(bytes, bytes.length - 4);
			prevPoints[points.length - 1] = (short) (readShort(bytes, bytes.length - 2) - (offset));

			// Kept so the next continued event starts from this point.
			lastPoint[0] = points[points.length - 2];
			lastPoint[1] = points[points.length - 1];
		}
		// 그릴 이미지가 한개 일 경우
		else {
			// 1. 새로 만들기
			points = new float[4];
			// 2. 새 좌표 넣기
			short mainX = readShort(bytes, 0);
			// A single point is stored as a zero-length pair. draw renders arrays of 4 or fewer
			// floats with drawPoint.
			short mainY = (short) (readShort(bytes, 2) - offset);

			points[0] = mainX;
			points[1] = mainY;

			mainX = (short) points[0];
			mainY = (short) points[1];
			points[2] = mainX;
			points[3] = mainY;
		}

		if (paint == null) {
			paint = new Paint();
			initPaint(0, 3);
			Logger2.verbose("paint object is null and so paint object realloced");
		}
		// Array keys hash by identity, so each event adds its own entry. Each entry holds the
		// paint object that is current at this call.
		strokeMap.put(points, paint);
	}

	/**
	 * 선의 영역 전체를 삭제한다.
	 */
	private synchronized void clearStrokes() {
		strokeMap.clear();
		show();
	}

	/**
	 * byte 배열의 지정한 인덱스를 short 으로 변환한다.
	 * 
	 * @param offset 시작 인덱스
	 */
	private static short readShort(byte[] data, int offset) {
		// Low byte comes first: bytes {0x10, 0x00} give 16. The sign comes from the high byte.
		return (short) ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
	}

	/**
	 * short 배열을 float 형으로 변환한다.
	 * 
	 * @param aryShort short 배열
	 * @return 변환된 float 형 배열
	 */
	private static float[] toFloatArray(short[] aryShort) {
		float[] aryFloat = null;
		if (aryShort != null) {
			aryFloat = new float[aryShort.length];
			final int l = aryShort.length;
			for (int i = 0; i < l; i++) {
				aryFloat[i] = aryShort[i];
			}
		}
		return aryFloat;
	}

	/**
	 * 스트로크 데이터를 canvas 에 그린다.
	 * 
	 * @see com.raltetix.mvagent.module.draw.DrawObject#draw(android.graphics.Canvas)
	 */
	@Override
	public final synchronized void draw(Canvas canvas) {

		Set keyset = strokeMap.keySet();

		for (Object aKeyset : keyset) {
			final float[] pointsKey = (float[]) aKeyset;
			if (pointsKey == null || pointsKey.length <= 4) {

				// Slightly between MOVE is too short, If such the case is ocurring, it's just one point.
				Paint paintOfMap = (Paint) strokeMap.get(pointsKey);
				canvas.drawPoint(pointsKey[0], pointsKey[1], paintOfMap);
			} else {
				Paint paintOfMap = (Paint) strokeMap.get(pointsKey);
				canvas.drawLines(pointsKey, paintOfMap);
			}
		}
	}

	/**
	 * 스트로크 데이터를 clear 한다.
	 */
	@Override
	public final void clear() {
		// Strokes are dropped and show() runs before the base class clears.
		clearStrokes();
		super.clear();
	}
}
