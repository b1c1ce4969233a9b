/*
 * Mutable holder for one update record: text fields for a checksum, a download address, a version
 * label, a command, a size and a description, plus int and long fields for version codes, flags,
 * modes and times. PatchAdatper reads and writes all sixteen fields under JSON keys spelled like
 * the field names, while PatchParser fills only the seven it finds under a "patch" object. Nothing
 * is validated, so unset strings stay null and unset numbers stay 0.
 */
package com.baidu.shucheng.updatemgr.bean;

public class Patch {
	/**
	 * size stays text exactly as received; UpdateNotifier passes md5 to UpdateFiles.toApkName to
	 * name the downloaded file.
	 */
	private String md5, url, version,cmd,size;
	private int versioncode;
	private String desc;
	
	private int updateMethod;
	private int oldVersioncode;
	private int tag;
	/**
	 * Read with nextLong and written as a long, like updateTime.
	 */
	private long checkTime;
	private int needUpdate;
	private int updateMode;
	private int updateFlag;
	private long updateTime;
	/**
	 * The underscore spelling matches the JSON key PatchAdatper uses.
	 */
	private String store_name;
		
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public int getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getUpdateMethod() {
		return updateMethod;
	}
	public void setUpdateMethod(int updateMethod) {
		this.updateMethod = updateMethod;
	}
	public int getOldVersioncode() {
		return oldVersioncode;
	}
	public void setOldVersioncode(int oldVersioncode) {
		this.oldVersioncode = oldVersioncode;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public long getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}
	public int getNeedUpdate() {
		return needUpdate;
	}
	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}
	public int getUpdateMode() {
		return updateMode;
	}
	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}
	public int getUpdateFlag() {
		return updateFlag;
	}
	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	@Override
	public String toString() {
		// Puts store_name right after desc, the same order PatchAdatper.write emits, not
		// declaration order.
		return "Patch [md5=" + md5 + ", url=" + url + ", version=" + version + ", cmd=" + cmd + ", size=" + size + ", versioncode=" + versioncode + ", desc=" + desc + ", store_name=" + store_name + ", updateMethod=" + updateMethod + ", oldVersioncode=" + oldVersioncode + ", tag=" + tag + ", checkTime=" + checkTime + ", needUpdate=" + needUpdate + ", updateMode=" + updateMode + ", updateFlag=" + updateFlag + ", updateTime=" + updateTime + "]";
	}


}
