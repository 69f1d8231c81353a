/*
 * Adapts a list of MobileQuotes to rows of R.layout.single_list, showing each code and its name on
 * alternating backgrounds. It keeps its own reference to the list passed in and reads rows from it
 * by position. DetailActivity calls getNumber to fetch the code to dial for a tapped row.
 */
package com.soldevel.allnetworksussdcodes;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DetailAdapter extends ArrayAdapter<MobileQuotes>
{
    Context context;
    LayoutInflater mInflater;
    int resource;
    List<MobileQuotes> objects;
    public DetailAdapter(Context context, int resource, List<MobileQuotes> objects) {
        super(context, resource, objects );
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }
    @Nullable
    @Override
    public MobileQuotes getItem(int position) {
        return super.getItem( position);
    }

    @Override
    public int getPosition(MobileQuotes item) {
        return super.getPosition(item);
    }


    /**
     * Caches a row's views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        TextView number;
        TextView number_quotes;
        LinearLayout relative;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // built; otherwise the holder stored in the tag is taken back.
        if (convertView == null) {
            holder = new ViewHolder();
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.single_list, parent, false);
            holder.number = (TextView) convertView.findViewById(R.id.textView2);
            holder.number_quotes = (TextView) convertView.findViewById(R.id.textView1);
            holder.relative = (LinearLayout) convertView.findViewById(R.id.single_list);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.number.setText(objects.get( position).getNumber());
        holder.number_quotes.setText(objects.get(position).getNumber_quotes());
        // Even positions get #f9f9f9 and odd ones white, giving striped rows: row 0 light grey,
        // row 1 white, row 2 light grey.
        if (position % 2 == 0)
            holder.relative.setBackgroundColor(Color.parseColor("#f9f9f9"));
        else
            holder.relative.setBackgroundColor(Color.WHITE);

        return convertView;
    }

    public String getNumber(int position) {
        return objects.get(position).getNumber();
    }
}
