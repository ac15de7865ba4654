package net.talsario.cesuo.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.talsario.cesuo.R;

/**
 * 带图标的提示Toast
 */
public class TipsToast extends Toast {

	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast makeText(Context context, CharSequence text, int duration) {
		TipsToast result = new TipsToast(context);
		View v = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
		((TextView) v.findViewById(R.id.tips_msg)).setText(text);
		result.setView(v);
		result.setGravity(Gravity.CENTER, 0, 0);
		result.setDuration(duration);
		return result;
	}

	public void setIcon(int iconResId) {
		((ImageView) getView().findViewById(R.id.tips_icon)).setImageResource(iconResId);
	}

	@Override
	public void setText(CharSequence s) {
		((TextView) getView().findViewById(R.id.tips_msg)).setText(s);
	}
}
