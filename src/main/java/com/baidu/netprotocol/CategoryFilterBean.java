package com.baidu.netprotocol;

import java.util.List;

/**
 * A category column: the address of its book list, the tabs (rank) and the filters, each a key
 * with conditions; the chosen condition of each is kept in selectorPosition.
 */
public class CategoryFilterBean {

	private String url;
	private Data data;

	public String getUrl() {
		return url;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private FilterData rank;
		private List<FilterData> filter;

		public FilterData getRank() {
			return rank;
		}

		public List<FilterData> getFilter() {
			return filter;
		}
	}

	public static class FilterData {
		private String key;
		private List<Condition> condition;
		private transient int selectorPosition;

		public String getKey() {
			return key;
		}

		public List<Condition> getCondition() {
			return condition;
		}

		public int getSelectorPosition() {
			return selectorPosition;
		}

		public void setSelectorPosition(int selectorPosition) {
			this.selectorPosition = selectorPosition;
		}
	}

	public static class Condition {
		private String title;
		private String value;

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}
	}
}
