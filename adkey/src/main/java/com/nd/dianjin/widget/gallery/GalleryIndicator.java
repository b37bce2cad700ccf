/*
 * Draws a row of count dots centred horizontally, filling the one at selection and, in style 1,
 * only stroking the rest. setCount resets the selection to 0 and setSeletion clamps it into range,
 * both followed by a redraw. onMeasure sizes the view to fit the dots unless the parent fixes its
 * size.
 */
package com.nd.dianjin.widget.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GalleryIndicator extends View{

	private int style = 1;

	private int selection = 0;
	private int count = 0;
	private float radius = 5;
	private int selectedColor = Color.parseColor("#000000");
	private int unselectedColor  = Color.parseColor("#000000");
	private float spacing = 5;

	public GalleryIndicator(Context context , AttributeSet attrs){
		super(context, attrs);
	}

	public GalleryIndicator(Context context){
		this(context, null);
	}

	private int measureWidth(int measure){
		int mode = View.MeasureSpec.getMode(measure);
		int size = View.MeasureSpec.getSize(measure);

		if (mode != View.MeasureSpec.EXACTLY) {
			// For count 3 and radius 5 with no padding this gives 3*2*5 + 2*5 + 1 = 41 pixels.
			int result = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count -1) * radius  + 1);

			if (mode == View.MeasureSpec.AT_MOST) {
				// AT_MOST takes the smaller of the needed and offered sizes; UNSPECIFIED takes the
				// needed size.
				size = result < size ? result : size;
			}else{
				size = result;
			}
		}

		return size;
	}

	private int measureHeight(int measure){
		int mode = View.MeasureSpec.getMode(measure);
		int size = View.MeasureSpec.getSize(measure);

		if (mode != View.MeasureSpec.EXACTLY) {
			int result = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);

			if (mode == View.MeasureSpec.AT_MOST) {
				size = result < size ? result : size;
			}else{
				size = result;
			}
		}

		return size;
	}

	public int getCount(){
		return count;
	}

	public int getSeletion(){
		return selection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Width of the dot row; with count 3, radius 5 and spacing 5 it is 30 + 10 = 40, and x is
		// the margin that centres it.
		float space = radius * 2 * count + (count - 1) * spacing;
		float x = (getWidth() - space) / 2;
		for (int i = 0; i < count; i++) {
			if (i == selection) {
				paint.setColor(selectedColor);
				paint.setStyle(Paint.Style.FILL);
			}else {
				paint.setColor(unselectedColor);
				if (style == 1) {
					paint.setStyle(Paint.Style.STROKE);
				}else{
					paint.setStyle(Paint.Style.FILL);
				}
			}

			// Centre of dot i is the start plus one radius, then one diameter plus spacing per
			// step; on a 100-pixel view with the example above, x is 30 and dot 1 sits at 30 + 5 +
			// 15 = 50 plus left padding.
			float subX = getPaddingLeft() + x + radius + i * (spacing + radius + radius);
			canvas.drawCircle(subX, getHeight() / 2, radius, paint);
		}



	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	public void setCount(int count){
		this.count = count;
		this.selection = 0;
		invalidate();
	}

	public void setSeletion(int selection){
		// Clamps to the range 0 to count-1; with count 0 both steps end at 0.
		selection = selection < count ? selection : count -1;
		selection = selection > 0 ? selection : 0;
		this.selection  = selection;
		invalidate();
	}

}
