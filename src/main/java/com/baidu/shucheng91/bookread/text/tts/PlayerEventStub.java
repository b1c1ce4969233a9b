/*
 * Has no members of its own beyond what the implemented interface provides.
 */
package com.baidu.shucheng91.bookread.text.tts;

import com.melritix.player.PlayerHook;

public class PlayerEventStub implements PlayerHook {

}
