/*
 * Package-private class that declares no members.
 */
package com.baidu.shucheng91.bookread.text.tts;

class TtsConstants {
}
