/*
 * Maps the message server's JSON to per-room data with Gson and flattens it into conversation
 * rows. getIns parses the text, and cover2UserMessages then walks the rooms. For each room it
 * keeps the message with the highest id and copies that message's content and time, the room's
 * peer details and the outer user_id into a UserMessage. The rows are plain mutable holders, and
 * formattedTime is not set here.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list the message server returns: the signed-in user's id and, per room, the
 * messages newer than the ones the client already has. cover2UserMessages turns each room into one
 * conversation row (UserMessage) whose bubble is the number of new messages.
 */
public class UserMessageBean {
    /**
     * Filled by Gson through the field name, and copied into every row as the owning user.
     */
    private int user_id;
    /**
     * Null when the JSON has no rooms key, which cover2UserMessages treats as no conversations.
     */
    private List<Room> rooms;

    /**
     * Returns null for malformed JSON.
     */
    public static UserMessageBean getIns(String json) {
        try {
            // Gson returns null without throwing for null or empty text, so callers also get null
            // on that path.
            return new Gson().fromJson(json, UserMessageBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One row per room that has messages; it carries the room's newest message. Returns an empty
     * list when there are no rooms.
     */
    public List<UserMessage> cover2UserMessages() {
        List<UserMessage> list = new ArrayList<UserMessage>();
        if (rooms == null) {
            return list;
        }
        for (Room room : rooms) {
            List<Room.MessagesAll> messages = room.getMessages();
            // Rooms with no messages produce no row, so the result can be shorter than rooms.
            if (messages == null || messages.isEmpty()) {
                continue;
            }
            // The newest message is chosen by largest id, not by list order or create_time: for
            // ids 5, 9 and 7 the row takes id 9's content and time. On equal ids the earlier
            // message stays, because the comparison is strict.
            Room.MessagesAll latest = messages.get(0);
            for (Room.MessagesAll m : messages) {
                if (m.getId() > latest.getId()) {
                    latest = m;
                }
            }
            UserMessage message = new UserMessage();
            message.setId(latest.getId());
            message.setUser_id(user_id);
            message.setOther_user_id(room.getOther_user_id());
            message.setContent(latest.getContent());
            message.setCreate_time(latest.getCreate_time());
            message.setOther_user_name(room.getOther_user_name());
            message.setOther_user_avatar(room.getOther_user_avatar());
            message.setOther_user_type(room.getOther_user_type());
            message.setName(room.getName());
            // The bubble is the size of the room's message list, so the three messages above give
            // bubble 3.
            message.setBubble(messages.size());
            // Each row built here starts with is_delete 0.
            message.setIsDelete(0);
            list.add(message);
        }
        return list;
    }

    /**
     * One conversation row of the message centre (table user_message_entity).
     */
    public static class UserMessage {
        /**
         * Taken from the newest message's id, so it identifies that message rather than the room.
         */
        private long id;
        private int user_id;
        private int other_user_id;
        private String content;
        private String create_time;
        private String other_user_name;
        private String other_user_avatar;
        private int other_user_type;
        private String name;
        /**
         * The count on the row's badge, which cover2UserMessages sets from the room's message
         * count.
         */
        private int bubble;
        private int is_delete;
        /**
         * Display form of create_time; cover2UserMessages never sets it, and toString leaves it
         * out.
         */
        private String formattedTime;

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

        public int getOther_user_id() {
            return other_user_id;
        }

        public void setOther_user_id(int other_user_id) {
            this.other_user_id = other_user_id;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getBubble() {
            return bubble;
        }

        public void setBubble(int bubble) {
            this.bubble = bubble;
        }

        public int getIsDelete() {
            return is_delete;
        }

        public void setIsDelete(int is_delete) {
            this.is_delete = is_delete;
        }

        public String getFormattedTime() {
            return formattedTime;
        }

        public void setFormattedTime(String formattedTime) {
            this.formattedTime = formattedTime;
        }

        @Override
        public String toString() {
            // Prints only the identifying and display fields; user_id, the times and the avatar
            // are left out.
            return "UserMessage{id=" + id + ", name=" + name + ", other_user_id=" + other_user_id
                    + ", bubble=" + bubble + ", content=" + content + "}";
        }
    }
}
