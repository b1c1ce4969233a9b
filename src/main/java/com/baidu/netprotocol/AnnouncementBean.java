/*
 * Serializable announcement record that joins one message's fields with the fields of the room it
 * belongs to. from flattens a Room into one bean per message and copies the room's name,
 * other-user and flow fields into every bean. receivedTime is the one field the constructor does
 * not take, so it is filled in later through its setter.
 */
package com.baidu.netprotocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnnouncementBean implements Serializable {
    /**
     * Candidate values for object_type; nothing in this class checks object_type against them.
     */
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_LINK = 3;

    private long id;
    private int object_type;
    private long object_id;
    private String object_title;
    private String object_subtitle;
    private String object_image;
    private String object_link;
    private String content;
    private String create_time;
    private String name;
    private int other_user_id;

    private String other_user_name;

    private String other_user_avatar;

    private int other_user_type;

    private int flow_type;

    private int is_delete;

    public AnnouncementBean() {
    }

    /**
     * Takes every field except receivedTime, in declaration order. Swapping two arguments of the
     * same type, such as the long ids or any of the strings, still compiles but stores each value
     * in the other field.
     */
    public AnnouncementBean(long id, int object_type, long object_id, String object_title,
                            String object_subtitle, String object_image, String object_link,
                            String content, String create_time, String name, int other_user_id,
                            String other_user_name, String other_user_avatar, int other_user_type,
                            int flow_type, int is_delete) {
        this.id = id;
        this.object_type = object_type;
        this.object_id = object_id;
        this.object_title = object_title;
        this.object_subtitle = object_subtitle;
        this.object_image = object_image;
        this.object_link = object_link;
        this.content = content;
        this.create_time = create_time;
        this.name = name;
        this.other_user_id = other_user_id;
        this.other_user_name = other_user_name;
        this.other_user_avatar = other_user_avatar;
        this.other_user_type = other_user_type;
        this.flow_type = flow_type;
        this.is_delete = is_delete;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getObject_type() {
        return object_type;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public long getObject_id() {
        return object_id;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public String getObject_title() {
        return object_title;
    }

    public void setObject_title(String object_title) {
        this.object_title = object_title;
    }

    public String getObject_subtitle() {
        return object_subtitle;
    }

    public void setObject_subtitle(String object_subtitle) {
        this.object_subtitle = object_subtitle;
    }

    public String getObject_image() {
        return object_image;
    }

    public void setObject_image(String object_image) {
        this.object_image = object_image;
    }

    public String getObject_link() {
        return object_link;
    }

    public void setObject_link(String object_link) {
        this.object_link = object_link;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    /**
     * Returns null both for a null room and for a room whose message list is null or empty, never
     * an empty list, so callers must check for null.
     */
    public static List<AnnouncementBean> from(Room room) {
        if (room == null) {
            return null;
        }
        List<Room.MessagesAll> messages = room.getMessages();
        if (messages != null && messages.size() > 0) {
            List<AnnouncementBean> list = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                Room.MessagesAll all = messages.get(i);
                // Each bean takes its id, object fields, content and create_time from the message
                // and the same room-level values, with is_delete set to 0. A room with 3 messages
                // gives 3 beans that share one name and other_user_id.
                list.add(new AnnouncementBean(all.getId(), all.getObject_type(),all.getObject_id(), all.getObject_title(),
                        all.getObject_subtitle(), all.getObject_image(), all.getObject_link(),
                        all.getContent(), all.getCreate_time(), room.getName(),
                        room.getOther_user_id(), room.getOther_user_name(), room.getOther_user_avatar(),
                        room.getOther_user_type(), room.getFlow_type(),0));
            }
            return list;
        }
        return null;
    }

    /**
     * Neither from nor the constructor sets this, so it stays null until setReceivedTime is
     * called.
     */
    private String receivedTime;

    public void setReceivedTime(String newtime) {
        this.receivedTime = newtime;
    }

    public String getReceivedTime() {
        return receivedTime;
    }
}
