/*
 * Holds one like-or-reply record, either parsed from JSON by getIns or built in bulk from a Room
 * by from. from walks the room's message list and makes one object per message, copying the room's
 * name, other-user details and flow type into every object and each message's own details into its
 * object. The is-methods turn the integer codes target_type and action_type into yes/no tests.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserNotification implements Serializable {
    /**
     * When an object is built by from, the first six fields come from the room the message belongs
     * to, and the rest describe the single message.
     */
    private String name;
    private int other_user_id;
    private String other_user_name;
    private String other_user_avatar;
    private int other_user_type;
    private int flow_type;
    private long id;// 消息id
    private int user_id;
    private String user_name;
    private String user_avatar;
    private int target_id;
    private int target_type;// 1 跟帖和楼盖，2是回复
    private String target_content;
    private String target_link;
    private int action_type;// 1 点赞，2 回复
    private String content;
    private String create_time;
    /**
     * from always sets is_delete to 0. Only getIns or setIs_delete give it another value.
     */
    private int is_delete;
    /**
     * Neither the constructor nor from fills formattedTime. It stays null unless setFormattedTime
     * is called or the JSON holds a formattedTime key.
     */
    private String formattedTime;

    /**
     * Gson matches JSON keys to field names such as other_user_id. A null or empty string gives
     * null, and malformed JSON throws JsonSyntaxException.
     */
    public static UserNotification getIns(String data) {
        return new Gson().fromJson(data, UserNotification.class);
    }

    /**
     * Gson can use this no-argument constructor to create the instance before it sets fields.
     */
    public UserNotification() {
    }

    /**
     * Takes id first, although the field is declared later. All 18 arguments are positional, so
     * calls such as the one in from must keep this order.
     */
    public UserNotification(long id, String name, int other_user_id, String other_user_name, String other_user_avatar, int other_user_type, int flow_type, int user_id, String user_name, String user_avatar, int target_id, int target_type, String target_content, String target_link, int action_type, String content, String create_time, int is_delete) {
        this.id = id;
        this.name = name;
        this.other_user_id = other_user_id;
        this.other_user_name = other_user_name;
        this.other_user_avatar = other_user_avatar;
        this.other_user_type = other_user_type;
        this.flow_type = flow_type;
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_avatar = user_avatar;
        this.target_id = target_id;
        this.target_type = target_type;
        this.target_content = target_content;
        this.target_link = target_link;
        this.action_type = action_type;
        this.content = content;
        this.create_time = create_time;
        this.is_delete = is_delete;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public String getTarget_content() {
        return target_content;
    }

    public void setTarget_content(String target_content) {
        this.target_content = target_content;
    }

    public String getTarget_link() {
        return target_link;
    }

    public void setTarget_link(String target_link) {
        this.target_link = target_link;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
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

    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }

    /**
     * Returns null, not an empty list, when room is null or its messages are null or empty, so
     * callers must check the result. For a room with three messages it returns three objects in
     * message order. All three share the room's name and other-user fields, and each has its own
     * id and content.
     */
    public static List<UserNotification> from(Room room) {
        if (room != null) {
            List<Room.MessagesAll> msgs = room.getMessages();
            if (msgs != null && msgs.size() > 0) {
                List<UserNotification> notifications = new ArrayList<>();
                for (int i = 0; i < msgs.size(); i++) {
                    Room.MessagesAll msg = msgs.get(i);
                    // After msg.getId(), the next six arguments come from room and the ten after
                    // those from msg. The final 0 fills is_delete.
                    UserNotification n = new UserNotification(msg.getId(), room.getName(),
                            room.getOther_user_id(), room.getOther_user_name(), room.getOther_user_avatar(), room.getOther_user_type(), room.getFlow_type(),//room
                            msg.getUser_id(), msg.getUser_name(), msg.getUser_avatar(), msg.getTarget_id(), msg.getTarget_type(),
                            msg.getTarget_content(), msg.getTarget_link(), msg.getAction_type(), msg.getContent(),
                            msg.getCreate_time(), 0);
                    notifications.add(n);
                }
                return notifications;
            }
        }
        return null;
    }

    /**
     * Codes other than 1 and 2 make both target tests false, and that includes the default 0 when
     * the key is missing.
     */
    public boolean isTargetTypeReply() {
        return target_type == 2;
    }

    public boolean isTargetTypeComm() {
        return target_type == 1;
    }

    /**
     * The same holds for action_type: a 0 or unknown code is neither a like nor a reply.
     */
    public boolean isActionLike() {
        return action_type == 1;
    }

    public boolean isActionReply() {
        return action_type == 2;
    }
}
