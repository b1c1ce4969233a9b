/*
 * Font record that satisfies the SuperPaymentEntity contract, so payment and download code can
 * handle a font through generic accessors. Each overridden accessor reads or writes one field, and
 * the font helpers at the end forward to those accessors. Equality and hash use only id, itemId,
 * name, resourceType and subId, so progress, download state and price state can change without
 * changing identity. It is Parcelable, and writeToParcel and readFromParcel keep one field order.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng91.payment.SuperPaymentEntity;

public class TypefaceEntity extends SuperPaymentEntity {

	/**
	 * Read and written as the order number; setDownloadUrl stores here.
	 */
	private String baseUrl;

	/**
	 * Exposed as the title and set by setId; part of equality.
	 */
	private String id;
	/**
	 * Exposed as the cover URL; part of equality.
	 */
	private String subId;
	/**
	 * Exposed as the source key and returned by getKey; part of equality.
	 */
	private String itemId;
	/**
	 * Exposed as the source. Download keys append it, and ItemClickListener saves it as the font
	 * style. Part of equality.
	 */
	private String name;
	private String size;
	/**
	 * Exposed as the pay channel and set by setPrice.
	 */
	private String price;
	private String posterUrl;
	/**
	 * Exposed as the extra and set by setLocalPath.
	 */
	private String relativePath;
	/**
	 * Exposed as the status and set by setSiteId; part of equality.
	 */
	private int resourceType;
	/**
	 * Exposed as the quantity and set by setFlags; LoadEntitiesRunnable copies it between entities
	 * after a login.
	 */
	private int priceState;
	/**
	 * appendEntities keeps entries with tag 2, and ItemClickListener will not apply them.
	 */
	private int typefaceTag;
	private int position;
	/**
	 * Returned by getPrice; no setter exists here, so only readFromParcel fills it.
	 */
	private int paymentHint;
	/**
	 * A percent; DownloadProgressListener sets permille / 10, so 550 gives 55.
	 */
	private int progress;
	/**
	 * Stays -1 until a download sets it. LoadEntitiesRunnable copies in the download's total size,
	 * and DownloadProgressListener writes 0.
	 */
	private int downloadState = -1;
	/**
	 * Exposed as the book id.
	 */
	private String buyMessageFormat;
	/**
	 * Exposed as the description.
	 */
	private String buyMessageValue;
	/**
	 * Exposed as the note.
	 */
	private String fromRoChapter;
	/**
	 * Exposed as the subtitle.
	 */
	private String resultMsg;
	/**
	 * Exposed as the extra info.
	 */
	private String siteId;
	/**
	 * Returned by isFree and set by setFree.
	 */
	private boolean full;

	/**
	 * Only toString reads it, and it is not parceled, so an unparceled entity keeps -1.
	 */
	private int bookType = -1;
	/**
	 * Returned by getRemark; no setter exists here, so only readFromParcel fills it.
	 */
	private String payMessage;

	public TypefaceEntity() {
	}

	public static final Parcelable.Creator<TypefaceEntity> CREATOR = new TypefaceEntityCreator();

	public TypefaceEntity(Parcel parcel) {
		super();
		readFromParcel(parcel);
	}

	@Override
	public boolean isCharged() {
		return false;
	}

	@Override
	public String getTitle() {
		return id;
	}

	@Override
	public void setTitle(String title) {
		this.id = title;
	}

	@Override
	public String getCoverUrl() {
		return subId;
	}

	@Override
	public void setCoverUrl(String coverUrl) {
		this.subId = coverUrl;
	}

	@Override
	public String getAuthor() {
		// Always null, and setAuthor discards its argument.
		return null;
	}

	@Override
	public void setAuthor(String author) {
	}

	@Override
	public String getSourceKey() {
		return itemId;
	}

	@Override
	public void setSourceKey(String sourceKey) {
		this.itemId = sourceKey;
	}

	@Override
	public String getSource() {
		return name;
	}

	@Override
	public void setSource(String source) {
		this.name = source;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public String getPayChannel() {
		return price;
	}

	@Override
	public void setPayChannel(String paychannel) {
		this.price = paychannel;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	@Override
	public String getOrderNo() {
		return baseUrl;
	}

	@Override
	public void setOrderNo(String orderNo) {
		this.baseUrl = orderNo;
	}

	@Override
	public String getExtra() {
		return relativePath;
	}

	@Override
	public void setExtra(String extra) {
		this.relativePath = extra;
	}

	@Override
	public int getStatus() {
		return resourceType;
	}

	@Override
	public void setStatus(int status) {
		this.resourceType = status;
	}

	@Override
	public int getQuantity() {
		return priceState;
	}

	@Override
	public void setQuantity(int quantity) {
		this.priceState = quantity;
	}

	/**
	 * Returns the int paymentHint; the price string set by setPrice comes back from getPayChannel.
	 */
	@Override
	public int getPrice() {
		return paymentHint;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	@Override
	public String getBookId() {
		return buyMessageFormat;
	}
	
	@Override
	public void setBookId(String bookId) {
		this.buyMessageFormat = bookId;
	}

	@Override
	public String getDescription() {
		return buyMessageValue;
	}

	@Override
	public void setDescription(String description) {
		this.buyMessageValue = description;
	}

	@Override
	public String getNote() {
		return fromRoChapter;
	}

	@Override
	public void setNote(String note) {
		this.fromRoChapter = note;
	}

	@Override
	public String getSubtitle() {
		return resultMsg;
	}

	@Override
	public void setSubtitle(String subtitle) {
		this.resultMsg = subtitle;
	}

	@Override
	public String getRemark() {
		return payMessage;
	}

	@Override
	public String getExtraInfo() {
		return siteId;
	}

	@Override
	public void setExtraInfo(String extraInfo) {
		this.siteId = extraInfo;
	}

	@Override
	public boolean isFree() {
		return full;
	}

	@Override
	public void setFree(boolean full) {
		this.full = full;
	}

	/**
	 * Hashes the same five fields equals compares, so equal entities share a hash; for example,
	 * two entities that differ only in progress are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + resourceType;
		result = prime * result + ((subId == null) ? 0 : subId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		// Comparing exact classes means a subclass instance is never equal to a TypefaceEntity.
		if (getClass() != object.getClass()) {
			return false;
		}
		TypefaceEntity other = (TypefaceEntity) object;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (itemId == null) {
			if (other.itemId != null) {
				return false;
			}
		} else if (!itemId.equals(other.itemId)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (resourceType != other.resourceType) {
			return false;
		}
		if (subId == null) {
			if (other.subId != null) {
				return false;
			}
		} else if (!subId.equals(other.subId)) {
			return false;
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads in the order writeToParcel writes: nine strings, seven ints, six strings, then full as
	 * an int. A new field needs the same slot in both methods.
	 */
	public void readFromParcel(Parcel parcel) {

		this.id = parcel.readString();
		this.subId = parcel.readString();
		this.itemId = parcel.readString();
		this.name = parcel.readString();
		this.size = parcel.readString();
		this.price = parcel.readString();
		this.posterUrl = parcel.readString();
		this.baseUrl = parcel.readString();
		this.relativePath = parcel.readString();
		this.resourceType = parcel.readInt();
		this.priceState = parcel.readInt();
		this.typefaceTag = parcel.readInt();
		this.position = parcel.readInt();
		this.paymentHint = parcel.readInt();
		this.progress = parcel.readInt();
		this.downloadState = parcel.readInt();
		this.buyMessageFormat = parcel.readString();
		this.buyMessageValue = parcel.readString();
		this.fromRoChapter = parcel.readString();
		this.resultMsg = parcel.readString();
		this.payMessage = parcel.readString();
		this.siteId = parcel.readString();
		// Any stored value other than 1 reads as false.
		this.full = (parcel.readInt() == 1);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(subId);
		dest.writeString(itemId);
		dest.writeString(name);
		dest.writeString(size);
		dest.writeString(price);
		dest.writeString(posterUrl);
		dest.writeString(baseUrl);
		dest.writeString(relativePath);
		dest.writeInt(resourceType);
		dest.writeInt(priceState);
		dest.writeInt(typefaceTag);
		dest.writeInt(position);
		dest.writeInt(paymentHint);
		dest.writeInt(progress);
		dest.writeInt(downloadState);
		dest.writeString(buyMessageFormat);
		dest.writeString(buyMessageValue);
		dest.writeString(fromRoChapter);
		dest.writeString(resultMsg);
		dest.writeString(payMessage);
		dest.writeString(siteId);
		dest.writeInt(full ? 1 : 0);
	}

	public int getTypefaceTag() {
		return typefaceTag;
	}

	public void setTypefaceTag(int typefaceTag) {
		this.typefaceTag = typefaceTag;
	}

	/**
	 * No getter reads position; it is only parceled and printed.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return "TypefaceEntity{" +
				"baseUrl='" + baseUrl + '\'' +
				", id='" + id + '\'' +
				", subId='" + subId + '\'' +
				", itemId='" + itemId + '\'' +
				", name='" + name + '\'' +
				", size='" + size + '\'' +
				", price='" + price + '\'' +
				", posterUrl='" + posterUrl + '\'' +
				", relativePath='" + relativePath + '\'' +
				", resourceType=" + resourceType +
				", priceState=" + priceState +
				", typefaceTag=" + typefaceTag +
				", position=" + position +
				", paymentHite=" + paymentHint +
				", buymessageformat='" + buyMessageFormat + '\'' +
				", buymessagevalue='" + buyMessageValue + '\'' +
				", fromRoChapter='" + fromRoChapter + '\'' +
				", resultMsg='" + resultMsg + '\'' +
				", siteId='" + siteId + '\'' +
				", isFull=" + full +
				", downloadState=" + downloadState +
				", progress=" + progress +
				", bookType=" + bookType +
				", payMessage='" + payMessage + '\'' +
				'}';
	}

	/** Names the typeface code uses for the fields above. */
	public String getName() {
		return getSource();
	}

	public void setName(String name) {
		setSource(name);
	}

	/**
	 * Returns itemId through getSourceKey.
	 */
	public String getKey() {
		return getSourceKey();
	}

	/**
	 * Flags: 1 free, 2 on disk, 4 bought, 8 must buy. They are the price state (quantity), which
	 * the payment flow reads too: 1 and 4 need no purchase, and its end marks the font bought (4).
	 */
	public int getState() {
		return getQuantity();
	}

	public void setFlags(int flags) {
		setQuantity(flags);
	}

	public void setId(String id) {
		setTitle(id);
	}

	public void setPrice(String price) {
		setPayChannel(price);
	}

	/**
	 * Stores the URL as the order number, baseUrl.
	 */
	public void setDownloadUrl(String url) {
		setOrderNo(url);
	}

	public void setLocalPath(String path) {
		setExtra(path);
	}

	/** 12 for every font: the resource type (status), the download type a bought font's zip is fetched and unpacked as. */
	public void setSiteId(int siteId) {
		setStatus(siteId);
	}
}
