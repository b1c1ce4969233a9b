/*
 * Message record kept in a local database: one chat message plus the other party's details and a
 * send state. Records are built one at a time through the twelve-argument constructor or in bulk
 * by from, which flattens a server Room into one record per message; copyFrom refreshes an
 * existing record in place. rowid, createTimeMillis and chatTime are set by none of these paths
 * and are filled only through their setters.
 */
package com.baidu.netprotocol;

import java.util.ArrayList;
import java.util.List;

//数据库实体类
public class MessageDetail {
	/**
	 * Values for send_status; from marks every message it builds as SEND_ALREADY.
	 */
	public static final int SEND_NO=0;//未发送
	public static final int SEND_ALREADY=1;//已发送
	public static final int SENDING=2;//正在发送
	public static final int SEND_RETRY=3;//处于重发状态
	
	/**
	 * Kept apart from id and left alone by both the constructor and copyFrom.
	 */
	private int rowid;
    private long id;
    private String name;
    private int user_id;
    private int other_user_id;
    private String other_user_name;
    private String other_user_avatar;
    private int other_user_type;
    private int flow_type;
    private String content;
    private String create_time;
    private int is_delete;
    private int send_status;
    
    /**
     * Held beside create_time, which stays a string, and set only through setCreateTimeMillis.
     */
    private int createTimeMillis;//毫秒数
    private String chatTime;//用于显示在界面上的时间
    
    public MessageDetail() {
		super();
	}

	/**
	 * Sets every stored field except rowid, createTimeMillis and chatTime, which stay 0 or null.
	 */
	public MessageDetail(long id, String name, int user_id, int other_user_id,
			String other_user_name, String other_user_avatar,
			int other_user_type, int flow_type, String content,
			String create_time,int is_delete,int send_status) {
		super();
		this.id = id;
		this.name = name;
		this.user_id = user_id;
		this.other_user_id = other_user_id;
		this.other_user_name = other_user_name;
		this.other_user_avatar = other_user_avatar;
		this.other_user_type = other_user_type;
		this.flow_type = flow_type;
		this.content = content;
		this.create_time = create_time;
		this.is_delete = is_delete;
		this.send_status = send_status;
	}

	public int getRowid() {
		return rowid;
	}

	public void setRowid(int rowid) {
		this.rowid = rowid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getOther_user_id() {
		return other_user_id;
	}

	public void setOther_user_id(int other_user_id) {
		this.other_user_id = other_user_id;
	}

	public String getOther_user_name() {
		return other_user_name;
	}

	public void setOther_user_name(String other_user_name) {
		this.other_user_name = other_user_name;
	}

	public String getOther_user_avatar() {
		return other_user_avatar;
	}

	public void setOther_user_avatar(String other_user_avatar) {
		this.other_user_avatar = other_user_avatar;
	}

	public int getOther_user_type() {
		return other_user_type;
	}

	public void setOther_user_type(int other_user_type) {
		this.other_user_type = other_user_type;
	}

	public int getFlow_type() {
		return flow_type;
	}

	public void setFlow_type(int flow_type) {
		this.flow_type = flow_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public int getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}
	
	public int getSend_status() {
		return send_status;
	}

	public void setSend_status(int send_status) {
		this.send_status = send_status;
	}

	public int getCreateTimeMillis() {
		return createTimeMillis;
	}

	public void setCreateTimeMillis(int createTimeMillis) {
		this.createTimeMillis = createTimeMillis;
	}

	public String getChatTime() {
		return chatTime;
	}

	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}
	
	/**
	 * Overwrites the same twelve fields the constructor sets, keeping this object's rowid,
	 * createTimeMillis and chatTime; a null detail throws NullPointerException.
	 */
	public void copyFrom(MessageDetail detail) {
		this.id = detail.id;
		this.name = detail.name;
		this.user_id = detail.user_id;
		this.other_user_id = detail.other_user_id;
		this.other_user_name = detail.other_user_name;
		this.other_user_avatar = detail.other_user_avatar;
		this.other_user_type = detail.other_user_type;
		this.flow_type = detail.flow_type;
		this.content = detail.content;
		this.create_time = detail.create_time;
		this.is_delete = detail.is_delete;
		this.send_status = detail.send_status;
	}

	/**
	 * Returns null, not an empty list, for a null room or a room with no messages, so callers must
	 * null-check.
	 */
	public static List<MessageDetail> from(Room room) {
		if (room == null) {
			return null;
		}
		List<Room.MessagesAll> messages = room.getMessages();
		if (messages != null && messages.size() > 0) {
			List<MessageDetail> list = new ArrayList<MessageDetail>();
			for(int i = 0 ; i < messages.size(); i++) {
				Room.MessagesAll all = messages.get(i);
				// Room-level values (name, other user, flow type) are copied into each record,
				// while id, sender, content and time come from the message, and is_delete is fixed
				// at 0. A room with three messages yields three records sharing the same
				// other-user fields.
				MessageDetail detail = new MessageDetail(all.getId(), 
						room.getName(), 
						all.getUser_id(), 
						room.getOther_user_id(), 
						room.getOther_user_name(), 
						room.getOther_user_avatar(), 
						room.getOther_user_type(), 
						room.getFlow_type(),
						all.getContent(), 
						all.getCreate_time(),
						0,
						SEND_ALREADY);
				list.add(detail);
			}
			return list;
		}
		return null;
	}
}
