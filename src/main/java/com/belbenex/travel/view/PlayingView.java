/*
 * Draws a pie slice that starts at the top and sweeps clockwise by degree, over the TextView's own
 * content. A background thread adds increaseDegree to degree every 500ms while degree is at most
 * 360, and asks for a redraw each time. Callers give the size with setW and setH and start a sweep
 * with setDegree.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class PlayingView extends TextView implements Runnable{

	private int degree;
	private Paint paint;
	private int color;
	private int width;
	private int height;
	private int increaseDegree;
	private boolean running;
	
	public PlayingView(Context ctx) {
		super(ctx);
		color = 0xff2e8b57;
		// 361 starts the view idle, so nothing is drawn until setDegree sets 360 or less.
		degree = 361;
		width = height = increaseDegree = 0;
		running = true;

		setPaint();
		// The thread starts in the constructor and keeps looping until setRunning(false) is called.
		new Thread(this).start();
	}
	
	public PlayingView(Context ctx,AttributeSet attrs) {
		super(ctx,attrs);
		color = 0xff2e8b57;
		degree = 361;
		width = height = increaseDegree = 0;
		running = true;

		setPaint();
		new Thread(this).start();
	}
	
	private void setPaint(){
		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// a degree above 360 means nothing is playing
		if(degree <= 360){
			RectF arcRect = new RectF(2, 2, width - 2, height - 2);
	        canvas.drawArc(arcRect, -90, degree, true, paint);
		}else{
			canvas.drawColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Example: with degree 0 and increaseDegree 30, twelve ticks reach 360 after 6s, the
			// next tick makes it 390, and updates stop.
			if(degree <= 360){
				degree += increaseDegree;
				postInvalidate();
			}
		}
	}
	
	public void setRunning(boolean running) {
		this.running = running;
	}
	
	public void setDegree(int i){
		degree = i;
	}

	public void setW(int w) {
		width = w;
	}

	public void setH(int h) {
		height = h;
	}

	public void setIncreaseDegree(int i) {
		increaseDegree = i;
	}
}
