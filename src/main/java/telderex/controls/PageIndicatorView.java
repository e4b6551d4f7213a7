/*
 * Stores a page count and a current index, redraws when either setter is called, and in onDraw
 * lays the dots out from the view's current size.
 */
package telderex.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred; the current page's dot is white, the others grey.
 */
public class PageIndicatorView extends View {

	private int totalPage = 0;
	private int currentPage = -1;	//-1: no page is current
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each dot is half the view height across, and the dots are four radii apart; e.g. height
		// 40, width 200, 3 pages: radius 10, step 40, x 60, centres at 60, 100 and 140.
		float radius = getHeight() / 4f;
		float step = radius * 4;
		float x = (getWidth() - step * (totalPage - 1)) / 2;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + step * i, getHeight() / 2f, radius, paint);
		}
	}
}
