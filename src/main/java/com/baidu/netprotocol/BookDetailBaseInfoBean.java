/*
 * Gson builds this bean and its nested types from the detail JSON by matching field names to keys,
 * and absent keys leave 0, 0.0 or null. The classes here are Serializable and none declares
 * serialVersionUID, so the runtime derives one from each class's shape; changing the fields
 * changes it, and copies serialized before no longer deserialize. Flags such as is_epub and
 * is_benefit are read as ints and exposed as booleans that hold only for 1.
 */
package com.baidu.netprotocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * The book detail page's data: the book, its author, prices and discount, buy state, counts of
 * recommendations, rewards and tickets, similar books, the author's other books and the
 * collections it belongs to.
 */
public class BookDetailBaseInfoBean implements Serializable {

	/**
	 * Field names must stay equal to the JSON keys, underscores included, for Gson to fill them.
	 */
	private String book_id;
	private String book_name;
	private String book_desc;
	private int book_status;
	/**
	 * Sizes and prices are floats, so a JSON integer such as 12 arrives as 12.0.
	 */
	private float book_size;
	private float book_bytes;
	private String book_type_name;
	/**
	 * Keywords arrive as a JSON array of strings; an absent key leaves null.
	 */
	private List<String> book_keywords;
	private float book_score;
	private int charge_type;
	private String cover_picture;
	private int author_id;
	private String author_name;
	private String author_desc;
	/**
	 * author_books is an object holding a list and a more link, not a bare array.
	 */
	private AuthorBookBean author_books;
	private String translator_name;
	private int chapters;
	private int freechapter;
	private String last_update_time;
	private String last_chapter_name;
	private int buy_status;
	private BookPrice book_price;
	private float p_book_price;
	private float e_book_price;
	private BookDiscount book_discount;
	private int discount_percent;
	private int is_epub;
	private String epub_url;
	private int is_benefit;
	private String recommend;
	private int recommendations;
	private int rewards;
	private int monthly_tickets;
	/**
	 * Both lists stay null, not empty, when their keys are missing.
	 */
	private List<SimilarBook> similar_books;
	private List<BookCollection> book_collection;
	private Topic custom_topic;
	private String isbn;
	private String publishing_house;
	private String publication_date;
	private String contact_name;
	private String contact_full_name;

	/**
	 * Exceptions from Gson are logged and become null, so callers test for null.
	 */
	public static BookDetailBaseInfoBean getIns(String data) {
		try {
			return new Gson().fromJson(data, BookDetailBaseInfoBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public String getBook_id() {
		return book_id;
	}

	public String getBook_name() {
		return book_name;
	}

	public String getBook_desc() {
		return book_desc;
	}

	public int getBook_status() {
		return book_status;
	}

	public float getBook_size() {
		return book_size;
	}

	public float getBook_bytes() {
		return book_bytes;
	}

	public String getBook_type_name() {
		return book_type_name;
	}

	public List<String> getBook_keywords() {
		return book_keywords;
	}

	public float getBook_score() {
		return book_score;
	}

	public int getCharge_type() {
		return charge_type;
	}

	public String getCover_picture() {
		return cover_picture;
	}

	public int getAuthor_id() {
		return author_id;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public String getAuthor_desc() {
		return author_desc;
	}

	public AuthorBookBean getAuthor_books() {
		return author_books;
	}

	public String getTranslator_name() {
		return translator_name;
	}

	public int getChapters() {
		return chapters;
	}

	public int getFreechapter() {
		return freechapter;
	}

	public String getLast_update_time() {
		return last_update_time;
	}

	public String getLast_chapter_name() {
		return last_chapter_name;
	}

	public int getBuy_status() {
		return buy_status;
	}

	/**
	 * buy_status is the only field with a setter; every other value stays as parsed.
	 */
	public void setBuy_status(int buy_status) {
		this.buy_status = buy_status;
	}

	public BookPrice getBook_price() {
		return book_price;
	}

	public float getP_book_price() {
		return p_book_price;
	}

	public float getE_book_price() {
		return e_book_price;
	}

	public BookDiscount getBook_discount() {
		return book_discount;
	}

	public int getDiscount_percent() {
		return discount_percent;
	}

	public boolean isEpubBook() {
		// Only exactly 1 counts: 0, 2 or a missing key all give false.
		return is_epub == 1;
	}

	public String getEpub_url() {
		return epub_url;
	}

	public boolean isBenefit() {
		// Same rule as isEpubBook: true only for 1.
		return is_benefit == 1;
	}

	public String getRecommend() {
		return recommend;
	}

	public int getRecommendations() {
		return recommendations;
	}

	public int getRewards() {
		return rewards;
	}

	public int getMonthly_tickets() {
		return monthly_tickets;
	}

	public List<SimilarBook> getSimilar_books() {
		return similar_books;
	}

	public List<BookCollection> getBook_collection() {
		return book_collection;
	}

	public Topic getCustom_topic() {
		return custom_topic;
	}

	public String getIsbn() {
		return isbn;
	}

	public String getPublishing_house() {
		return publishing_house;
	}

	public String getPublication_date() {
		return publication_date;
	}

	public String getContact_name() {
		return contact_name;
	}

	public String getContact_full_name() {
		return contact_full_name;
	}

	/** A book of the same kind, shown under "similar books". */
	public static class SimilarBook implements Serializable {
		/**
		 * AuthorBook adds no fields, and Gson fills these inherited private fields from the same
		 * three keys for it.
		 */
		private String book_id;
		private String book_name;
		private String cover_picture;

		public String getBook_id() {
			return book_id;
		}

		public String getBook_name() {
			return book_name;
		}

		public String getCover_picture() {
			return cover_picture;
		}
	}

	/** Another book of the same author. */
	public static class AuthorBook extends SimilarBook {
	}

	/** The author's other books, and the address of the full list when there are more. */
	public static class AuthorBookBean implements Serializable {
		/**
		 * An absent key leaves null here, not an empty list.
		 */
		private List<AuthorBook> list;
		private String more;

		public List<AuthorBook> getList() {
			return list;
		}

		public String getMore() {
			return more;
		}

		public boolean hasMore() {
			// Empty text and null both mean there is no full list to open.
			return !TextUtils.isEmpty(more);
		}
	}

	/** A collection (bundle) the book belongs to. */
	public static class BookCollection implements Serializable {
		/**
		 * bcid is numeric, while buy_type is kept as text.
		 */
		private int bcid;
		/** "0": the set is bought whole, "1": books are picked one by one. */
		private String buy_type;
		private String title;
		/** Cover urls of the set's first books; the detail page shows up to three. */
		private String[] frontcover;
		private String buy_tips;

		public int getBcid() {
			return bcid;
		}

		public String getBuy_type() {
			return buy_type;
		}

		public String getTitle() {
			return title;
		}

		public String[] getFrontcover() {
			return frontcover;
		}

		public String getBuy_tips() {
			return buy_tips;
		}
	}

	/** A promoted topic banner: its image and the page it opens. */
	public static class Topic implements Serializable {
		private String image;
		private String url;

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}
	}
}
