/*
 * Clips its drawing to a circle: each onDraw rebuilds a path for the current size and draws the
 * network image through it.
 */
package com.telriro.funtion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image drawn inside a circle (avatars).
 */
public class CircleNetworkImage extends NetworkImageView {
	private final Path circle = new Path();

	public CircleNetworkImage(Context context) {
		super(context);
	}

	public CircleNetworkImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		// The circle is centered and its radius is half the shorter side; for an 80x60 view it has
		// radius 30 at (40, 30), and the side strips are cut off.
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore undo the clip, so later drawing on the same canvas is not confined to
		// the circle.
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
