/*
 * Supplies the rows of one SearchFilterView, one radio button per option of a single SearchFilter.
 * The rows are read straight from the filter's option list, and ArrayAdapter's own item list is
 * never filled.
 */
package com.baidu.shucheng91.zone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.baidu.netprotocol.SearchFilterBean.SearchFilter;
import com.baidu.netprotocol.SearchFilterBean.SearchFilterOption;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class FilterOptionAdapter extends ArrayAdapter<String> {
    
    final SearchFilter filter;
    final FilterLoadTask parent;
    final LayoutInflater inflater;

    FilterOptionAdapter(FilterLoadTask parent, Context context, int textViewResourceId, 
            SearchFilter filter, LayoutInflater inflater) {
        super(context, textViewResourceId);
        this.parent = parent;
        this.filter = filter;
        this.inflater = inflater;
    }
    
    @Override
    public int getCount() {
        // The count comes from the filter's option list, and is 0 when that list is null, because
        // the superclass list stays empty.
        List<SearchFilterOption> options = filter.getFilter_options();
        return options != null ? options.size() : 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. The layout's root must be a RadioButton for the
        // cast below. The row shows the option name and keeps the option value as its tag.
        convertView = inflater.inflate(R.layout.ez, parent, false);
        RadioButton btn = ((RadioButton) convertView);
        SearchFilterOption option = filter.getFilter_options().get(position);
        btn.setText(option.getOption_name());
        btn.setTag(option.getOption_value());
        return convertView;
    }
}
