/*
 * Holds the filter views of a search screen, resets them together, and joins their non-null filter
 * strings with "&" into a query fragment.
 */
package com.baidu.shucheng91.zone.search;

import com.baidu.shucheng91.zone.search.view.SearchFilterView;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterGroup {

	private List<SearchFilterView> filterViews = new ArrayList<SearchFilterView>();
	
	public void addFilterView(SearchFilterView view){
		if(filterViews == null){
			filterViews = new ArrayList<SearchFilterView>();
		}
		filterViews.add(view);
	}

	public void resetFilters() {
		// 重置筛选按钮
		if (filterViews != null) {
			final int size = filterViews.size();
			for (int i = 0; i < size; i++) {
				filterViews.get(i).reset();
			}
		}
	}

	public String buildFilterQuery() {
		// 组织URL中分类过滤的组合条件
		final StringBuilder stringBuilder = new StringBuilder();
		if (filterViews != null) {
			int size = filterViews.size();
			if (size > 0) {
				String code = null;
				for (int i = 0; i < size; i++) {
					code = filterViews.get(i).getFilter();
					if (code != null) {
						stringBuilder.append(code);
						stringBuilder.append("&");
					}
				}
				int length = stringBuilder.length();
				if (length > 0) {
					// Example: filters returning "a=1", null and "b=2" build "a=1&b=2&"; the
					// trailing "&" is cut to give "a=1&b=2", or "" when no view has a filter.
					stringBuilder.delete(length - 1, length);
				}
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * After this the list is null; addFilterView recreates it, and reset and build treat null as
	 * having no filters.
	 */
	public void clearFilterViews() {
		if (filterViews != null) {
			filterViews.clear();
			filterViews = null;
		}
	}

}
