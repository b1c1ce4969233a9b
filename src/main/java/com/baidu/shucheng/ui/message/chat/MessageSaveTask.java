/*
 * Saves the summary of a conversation's latest message. If a record for the same other user
 * exists, it is updated in place; otherwise the new message is inserted.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.UserMessageBean.UserMessage;

class MessageSaveTask implements Runnable {
	final ChatFragment fragment;
	final UserMessage message;

	MessageSaveTask(ChatFragment fragment, UserMessage message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		UserMessage oldMessage = fragment.messageDb.findUserMessageByOtherUserId(message.getOther_user_id());
		boolean exists = oldMessage != null;
		long newestId = message.getId();
		// An existing record is undeleted and its bubble is reset to 0. It takes the new content
		// and time but keeps the larger id: a stored 120 and an incoming 115 keep 120.
		if (exists) {
			boolean wasDeleted = oldMessage.getIsDelete() == 1;
			if (wasDeleted) {
				oldMessage.setIsDelete(0);
			}

			// 取已有记录与新收到记录中较大的id
			if (newestId < oldMessage.getId()) {
				newestId = oldMessage.getId();
			}

			oldMessage.setId(newestId);
			oldMessage.setUser_id(message.getUser_id());
			oldMessage.setOther_user_id(message.getOther_user_id());
			oldMessage.setBubble(0);
			oldMessage.setContent(message.getContent());
			oldMessage.setCreate_time(message.getCreate_time());
			fragment.messageDb.updateUserMessage(oldMessage);
		} else {
			fragment.messageDb.insertUserMessage(message);
		}
	}
}
