package com.baidu.netprotocol;

/**
 * Read-only book entry. Gson writes the fields directly by key name, so no setters are needed.
 * booksize is a float.
 */
public class CategoryResultBean$CategoryResult {
	private String bookid;
	private String bookname;
	private String bookdesc;
	private String image;
	private String booktype;
	private String authorname;
	private float booksize;

	public CategoryResultBean$CategoryResult() {
		super();
	}

	public String getBookid() {
		return bookid;
	}

	public String getBookname() {
		return bookname;
	}

	public String getBookdesc() {
		return bookdesc;
	}

	public String getImage() {
		return image;
	}

	public String getBooktype() {
		return booktype;
	}

	public String getAuthorname() {
		return authorname;
	}

	public float getBooksize() {
		return booksize;
	}

}
