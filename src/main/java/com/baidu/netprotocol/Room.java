/*
 * Parses one message room with Gson: the room header (name, the other party, flow type, the
 * message id in question) and its list of MessagesAll. getIns returns null when parsing fails, and
 * the setters let a caller overwrite the room name and the other party's name, avatar and type
 * after parsing.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.util.List;

/**
 * One conversation as the message server returns it: the room's name and the other party, the id
 * of the message the request was about (message_id, e.g. the one just sent) and the messages.
 * Gson fills the fields by their JSON key names.
 */
public class Room {
    private String name;
    /**
     * Held as a long, while the user ids are ints; a user id beyond the int range makes Gson
     * throw, and getIns then returns null.
     */
    private long message_id;
    private int other_user_id;
    private String other_user_name;
    private String other_user_avatar;
    private int other_user_type;
    private int flow_type;
    /**
     * Null when the reply has no messages key; an empty array gives an empty list.
     */
    private List<MessagesAll> messages;

    /**
     * Returns null for malformed JSON.
     */
    public static Room getIns(String json) {
        try {
            // For null or empty input Gson yields null instead of an exception.
            return new Gson().fromJson(json, Room.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Setters exist only for the name and the other user's name, avatar and type; the ids, the
     * flow type and the messages stay as parsed.
     */
    public void setName(String name) {
        this.name = name;
    }

    public long getMessage_id() {
        return message_id;
    }

    public int getOther_user_id() {
        return other_user_id;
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

    public List<MessagesAll> getMessages() {
        return messages;
    }

    /**
     * One message of a room. Chat messages use id, user_id, content and create_time; announcements
     * add the object_* fields, notifications the user_* / target_* / action_type fields.
     */
    public static class MessagesAll {
        /**
         * Each field defaults to zero or null when its key is absent, so a plain chat message
         * leaves the object_* and target_* fields at 0 or null.
         */
        private long id;
        private int user_id;
        private String user_name;
        private String user_avatar;
        private String content;
        /**
         * The time text as sent; nothing here converts it to milliseconds.
         */
        private String create_time;
        private int object_type;
        /**
         * object_id is a long like id, but target_id is an int.
         */
        private long object_id;
        private String object_title;
        private String object_subtitle;
        private String object_image;
        private String object_link;
        private int target_id;
        private int target_type;
        private String target_content;
        private String target_link;
        /**
         * action_type, target_type and object_type are raw codes; this class gives them no names.
         */
        private int action_type;

        public long getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getObject_type() {
            return object_type;
        }

        public long getObject_id() {
            return object_id;
        }

        public String getObject_title() {
            return object_title;
        }

        public String getObject_subtitle() {
            return object_subtitle;
        }

        public String getObject_image() {
            return object_image;
        }

        public String getObject_link() {
            return object_link;
        }

        public int getTarget_id() {
            return target_id;
        }

        public int getTarget_type() {
            return target_type;
        }

        public String getTarget_content() {
            return target_content;
        }

        public String getTarget_link() {
            return target_link;
        }

        public int getAction_type() {
            return action_type;
        }
    }
}
