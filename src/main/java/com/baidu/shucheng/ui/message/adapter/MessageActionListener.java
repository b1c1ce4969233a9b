/*
 * Callbacks by which message rows ask to resend or remove a message.
 */
package com.baidu.shucheng.ui.message.adapter;

import com.baidu.netprotocol.MessageDetail;

public interface MessageActionListener {
	void onResend(MessageDetail message);

	void onRemove(MessageDetail message);
}
