package com.raltetix.mvagent.module.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.raltetix.common.misc.ByteConverter;

import java.util.Hashtable;
import java.util.Set;

import unnamed.Logger2;

/**
 * <pre>
 * ======================
 * HighlightPen
 * 
 * HighlightPen 은 형광펜을 표현한다.
 * 
 * 
 * </pre>
 */
public final class HighlightPen extends DrawObject {

	/** 화면 데이터의 Object 를 담는 구조체 */
	protected Hashtable strokeMap	= new Hashtable();

	/** 이전 펜 입력의 마지막 Point */
	protected float[]	lastPoint;

	/** 각 펜의 point list */
	protected float[]	points;

	/**
	 * HighlightPen 객체를 생성한다.
	 */
	public HighlightPen(Context context) {
		super(context);
		lastPoint = new float[2];

		lastPoint[0] = -1;
		lastPoint[1] = -1;
		this.type = 6;
	}

	/**
	 * 모든 초기화가 끝났는지 여부를 알려준다.
	 * 
	 * @return 모든 초기화가 끝났으면 true, 그렇지 않으면 false
	 */
	@Override
	public final boolean isReady() {
		return super.isReady();
	}

	/**
	 * 객체의 메모리를 해제한다.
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
	 * 형광펜을 그릴 때 페인트가 얼마나 굵고 어떤 색깔인지 초기화 한다.
	 * 
	 * @param penColor 펜 색상
	 * @param penWidth 펜 두께
	 */
	@Override
	protected final void initPaint(int penColor, int penWidth) {
		paint = new Paint();

		// Widths of 0 or below fall back to 3.
		if (penWidth <= 0) penWidth = 3;

		paint.setColor(penColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(penWidth);
		// setColor also sets alpha from the color, so the fixed 150 must come after it.
		paint.setAlpha(150);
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
		if (bytes == null || bytes.length < 4 || bytes.length % 4 != 0) {
			Logger2.error("pointBytes of highlightpen has invalid length");
			return;
		}

		// 보내온 데이터 쉽게 사용하기 위해 parsing
		final int pointsCount = bytes.length;

		// 그릴 이미지가 두개 이상일 경우
		if (pointsCount > 4) {
			// 1. 새로 만들기
			final int totalPointsCount;
			int startIndex = 0;

			if (mustDrawFreeLine) {
				// 이전 마지막 점을 붙이기 위해 한 좌표(x, y) 만큼 더 잡는다. (4byte 당 float 2개)
				totalPointsCount = (pointsCount + 4) / 2;
			} else {
				totalPointsCount = pointsCount / 2;
			}

			// points 객체 reload
			points = new float[totalPointsCount];

			// 기존 좌표에서 마지막 점을 읽어온다.
			if (mustDrawFreeLine) {
				if (lastPoint[0] != -1 && lastPoint[1] != -1) {
					points[0] = lastPoint[0];
					points[1] = lastPoint[1];
				}
				startIndex = 2;
			} else {
				lastPoint[0] = lastPoint[1] = -1;
			}

			// 2. 새 좌표 넣기
			// point bytes 의 값들을 float point 들로 parsing 한다.
			int idx = 0;
			for (int i = 0; i < bytes.length; i += 4, idx += 2) {
				short value = ByteConverter.bytesToShortLE(bytes, i);
				Float fvalue = value * 1f;

				// Only y is shifted by offset; x is stored as received.
				points[idx + startIndex] = fvalue;

				value = ByteConverter.bytesToShortLE(bytes, i + 2);

				fvalue = (value - offset) * 1f;
				points[idx + startIndex + 1] = fvalue;
			}

			// 이전 point 을 setting 한다.
			lastPoint[0] = points[points.length - 2];
			lastPoint[1] = points[points.length - 1];

		} else // 그릴 이미지가 한개 일 경우
		{
			// 1. 새로 만들기
			points = new float[4];
			// 2. 새 좌표 넣기
			short mainX = ByteConverter.bytesToShortLE(bytes, 0);
			short mainY = ByteConverter.bytesToShortLE(bytes, 2);
			mainY = (short) (mainY - offset);
			points[0] = mainX;
			points[1] = mainY;

			mainX = (short) points[0];
			mainY = (short) points[1];
			points[2] = mainX;
			points[3] = mainY;
		}
		if (paint == null) {
			paint = new Paint();
			// initPaint replaces paint with its own new Paint: red, width 8.
			initPaint(Color.RED, 8);
			Logger2.verbose("highlightpen paint object is null and so paint object realloced");
		}
		// Keys hash by identity, so every event becomes a separate entry.
		this.strokeMap.put(points, paint);
	}

	/**
	 * Screen Update 단계에서 형광펜을 그린다.
	 */
	@Override
	public final synchronized void draw(Canvas canvas) {
		Set keyset = strokeMap.keySet();

		for (Object aKeyset : keyset) {
			final float[] points = (float[]) aKeyset;
			if (points.length > 4) {
				// The polyline is built as one Path, so the translucent paint covers the whole
				// stroke as a single shape.
				final Path path = new Path();
				for (int i = 0; i < points.length; i += 2) {
					final float x = points[i];
					final float y = points[i + 1];
					if (i == 0) {
						path.moveTo(x, y);
					} else {
						path.lineTo(x, y);
					}
				}
				canvas.drawPath(path, (Paint) strokeMap.get(points));
			} else {
				// Slightly between MOVE is too short, If such the case is ocurring, it's just one point.
				canvas.drawPoint(points[0], points[1], (Paint) strokeMap.get(points));
			}
		}
	}
}
