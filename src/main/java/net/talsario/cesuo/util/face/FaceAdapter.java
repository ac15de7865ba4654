/*
 * Adapts a list of Face items to an image grid: getView inflates item_face only when no recycled
 * cell is supplied, then sets the face's drawable on it, and item ids are simply positions.
 */
package net.talsario.cesuo.util.face;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.talsario.cesuo.R;

//表情网格的适配器
public class FaceAdapter extends BaseAdapter {
	private Context context;
	private List<Face> faces;

	public FaceAdapter(Context context, List<Face> faces) {
		this.context = context;
		this.faces = faces;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_face, parent, false);
		}
		// Looked up on every call because recycled cells carry no holder.
		ImageView iv = (ImageView) convertView.findViewById(R.id.item_iv_face);
		iv.setImageResource(faces.get(position).getId());
		return convertView;
	}
}
