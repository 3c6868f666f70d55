/*
 * Binds two parallel string lists to a list view: getView inflates list_row only when no recycled
 * row is passed in, then fills the row's name and phone text views from the same index. The row
 * count and getItem come from names alone, so numbers must hold at least as many entries, or
 * getView throws for the extra rows.
 */
package com.seltarex.callblocker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltarex.callblocker.R;

import java.util.List;

/** Shows the blacklist: row i is names.get(i) over numbers.get(i) **/
public class ListAdapter extends BaseAdapter {
    private Context context;
    private List<String> names;
    private List<String> numbers;

    public ListAdapter(Context context, List<String> names, List<String> numbers) {
        this.context = context;
        this.names = names;
        this.numbers = numbers;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for every later row when an earlier row is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(names.get(position));
        ((TextView) convertView.findViewById(R.id.phone)).setText(numbers.get(position));
        return convertView;
    }
}
