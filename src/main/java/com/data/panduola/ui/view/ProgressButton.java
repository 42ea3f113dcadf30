/*
 * Button that fills a rounded bar from its left edge in proportion to progress out of maxProgress,
 * then draws the normal button content on top. Callers pass values through setProgress, which
 * stores them and redraws.
 */
package com.data.panduola.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.utils.LoggerUtils;

/**
 * 下载进度显示自定义Button
 *
 */
public class ProgressButton extends Button {

	private long progress = 0;
	private long maxProgress = 100;
	private float unitlength;
	private Paint paint = new Paint();
	
	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(PanduolaApplication.appContext.getResources().getColor(R.color.progress_button_loading2));
	}
	
	public ProgressButton(Context context) {
		super(context);
		paint.setColor(PanduolaApplication.appContext.getResources().getColor(R.color.progress_button_loading2));
	}
	
	protected void onDraw(Canvas canvas){
		LoggerUtils.i("******333333333333*****"+progress+"^^^^^^^^^^");
		LoggerUtils.i("progressbutton onDraw() " + toString());
		// Pixels per progress unit, cached at the first draw with a nonzero width. A width of 300
		// and maxProgress 100 give 3, so progress 40 fills 120 px. A later width change keeps the
		// cached scale.
		if(unitlength==0){
			unitlength = (float)this.getWidth() / ((float)maxProgress);
		}
		RectF rectF = new RectF(new Rect(0, 0, (int)(unitlength*progress), this.getHeight()));
	    canvas.drawRoundRect(rectF, 8.0F, 8.0F, paint);
	    // Drawn after the bar so the button text stays visible over it.
	    super.onDraw(canvas);
	}
	
	public void setProgress(long progress, String name) {
		LoggerUtils.i("******2222222222222222*****name=="+name+"-----progress===="+progress+"^^^^^^^^^^");
		this.progress = progress;
		invalidate();
		LoggerUtils.i("progressbutton setProgress() " + toString());
	}
	
	public long getProgress(){
		return this.progress;
	}
	
}
