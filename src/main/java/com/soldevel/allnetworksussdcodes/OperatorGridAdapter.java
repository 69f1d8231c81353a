/*
 * Binds ListItem entries to the rows of the operator list or grid. getView inflates a new row only
 * when no recycled view is offered, choosing its layout from the same "themeS" preference as
 * OpListActivity. It then caches the row's image and text views in a ViewHolder tag, so recycled
 * rows skip the lookups. getText gives OpListActivity the operator name at a clicked position.
 */
package com.soldevel.allnetworksussdcodes;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class OperatorGridAdapter extends ArrayAdapter<ListItem>{

	Context context;
	ArrayList<ListItem> list;
	LayoutInflater mInflater;

	OperatorGridAdapter(Context context, int resourceId, ArrayList<ListItem> items) {
		super(context, resourceId, items);
		this.context = context;
		// The same ArrayList is handed to the superclass, so getView and getText index the same
		// entries the adapter counts.
		list = items;
	}

	@Override
	public ListItem getItem(int position) {
		return super.getItem(position);

	}

	@Override
	public int getPosition(ListItem item) {
		return super.getPosition(item);
	}

	@Override
	public View getView(final int position,  View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// The preference is read only when a row is created, and recycled rows keep the layout
			// they were built with. This matches the container as long as the preference doesn't
			// change while this adapter is in use; OpListActivity builds a new adapter after every
			// toggle.
			SharedPreferences sp = context.getSharedPreferences("themeS", Context.MODE_PRIVATE);
			String themeS=sp.getString("themeS", "");
			
			if(themeS.equals("one")){
				convertView = mInflater.inflate(R.layout.single_operator_grid, parent,false);
			}else if(themeS.equals("two")){
				convertView = mInflater.inflate(R.layout.grid_item, parent,false);
			}else if(themeS.isEmpty()){
				convertView = mInflater.inflate(R.layout.single_operator_grid, parent,false);
			}
			// Both possible layouts must contain imageView1 and textView1.
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);  
			holder.oparator = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageResource(list.get(position).getImg());
		holder.oparator.setText(list.get(position).getOp());

		return convertView;
	}

	public class ViewHolder {
		ImageView img;
		TextView oparator;
	}

	public String getText(int position){
		return list.get(position).getOp();
	}
}
