package net.talsario.cesuo.ui.view.adv;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广告轮播：显示时每隔几秒滚到下一项
 */
@SuppressWarnings("deprecation")
public class RollGallery extends Gallery {

	private static final int ROLL_DELAY = 4000;

	private Handler handler = new Handler();

	private Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			setSelection(getSelectedItemPosition() + 1);
			handler.postDelayed(this, ROLL_DELAY);
		}
	};

	public RollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(rollTask);
		handler.postDelayed(rollTask, ROLL_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}
}
