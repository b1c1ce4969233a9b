/*
 * Parses the search filter list with Gson into filters, each with its options; getIns returns null
 * when parsing fails.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * The search result filters: each has a name, the query key (filter_type) and its options.
 * Serializable, since the client caches it in preferences.
 */
public class SearchFilterBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps a cached copy readable after compatible changes to the class,
	 * where a computed one would differ and make deserialisation fail.
	 */
	private static final long serialVersionUID = 1L;

	private List<SearchFilter> filters;

	public static SearchFilterBean getIns(String data) {
		try {
			return new Gson().fromJson(data, SearchFilterBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public List<SearchFilter> getFilters() {
		return filters;
	}

	/**
	 * The nested types must be Serializable as well, or writing the outer bean throws
	 * NotSerializableException once it reaches a list element.
	 */
	public static class SearchFilter implements Serializable {
		private static final long serialVersionUID = 1L;
		private String filter_name;
		private String filter_type;
		/**
		 * Null when a filter arrives without a filter_options key.
		 */
		private List<SearchFilterOption> filter_options;

		public String getFilter_name() {
			return filter_name;
		}

		public String getFilter_type() {
			return filter_type;
		}

		public List<SearchFilterOption> getFilter_options() {
			return filter_options;
		}
	}

	public static class SearchFilterOption implements Serializable {
		private static final long serialVersionUID = 1L;
		private String option_name;
		private String option_value;

		public String getOption_name() {
			return option_name;
		}

		public String getOption_value() {
			return option_value;
		}
	}
}
