/*
 * Drives MixedTtsPlayer against Robolectric's application context, with a fresh "software" folder
 * as its voice directory and the shadow package manager for installing the iFlytek app. Which
 * engine the player settles on is read back from the "synthesizer_name" key of the
 * "MixedOfflineTTSCfg" preferences, which the constructor writes. A Baidu voice file in the folder
 * and the iFlytek package decide which engines the tests treat as present. The last test covers
 * the play-mode values that TtsSettings keeps in its own preferences.
 */
package com.melritix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;

/** The offline player of read-aloud: engine choice, voice list and the stored play settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixedTtsPlayerTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private File voiceDir;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test gets an empty folder, so a Baidu voice file exists only where a test creates
        // one.
        voiceDir = tmp.newFolder("software");
    }

    /**
     * The file name and key must match those the player uses; Robolectric clears preferences
     * between tests, so any stored value comes from the test itself.
     */
    private SharedPreferences mixedPrefs() {
        return context.getSharedPreferences("MixedOfflineTTSCfg", Context.MODE_PRIVATE);
    }

    /**
     * Only the package name is set, and in these tests its presence is what makes the iFlytek
     * voices appear.
     */
    private void installIflytekApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.iflytek.vflynote";
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void withoutVoicePackageTheBaiduEngineIsChosenButUnavailable() {
        // The third argument is true here and false in the next test, and isStreaming returns the
        // same value in each case.
        MixedTtsPlayer player = new MixedTtsPlayer(context, voiceDir.getPath(), true, null);
        assertFalse(player.isAvailable());
        assertTrue(player.getVoices().isEmpty());
        assertTrue(player.isStreaming());
        // With neither engine usable the player still records "baidu" as its choice.
        assertEquals("baidu", mixedPrefs().getString("synthesizer_name", null));
    }

    @Test
    public void unpackedVoicePackageMakesTheOfflineVoicesAvailable() throws Exception {
        // An empty file with this name is enough; its contents are never read in these tests.
        new File(voiceDir, "bd_etts_speech_female.dat").createNewFile();
        MixedTtsPlayer player = new MixedTtsPlayer(context, voiceDir.getPath(), false, null);
        assertTrue(player.isAvailable());
        assertFalse(player.isStreaming());
        assertEquals(2, player.getVoices().size());
        // The code names the download for the Baidu offline voices.
        assertTrue(player.getCode().endsWith("/tts/baidu_tts_offline.zip"));
    }

    @Test
    public void storedIflytekChoiceWinsWhenBothEnginesWorkAndAVoicePositionSwitchesBack() throws Exception {
        new File(voiceDir, "bd_etts_speech_female.dat").createNewFile();
        installIflytekApp();
        // commit writes synchronously, so the constructor already sees "iflytek".
        mixedPrefs().edit().putString("synthesizer_name", "iflytek").commit();
        MixedTtsPlayer player = new MixedTtsPlayer(context, voiceDir.getPath(), true, null);
        // iFlytek voices are listed first, then Baidu's
        assertEquals(4, player.getVoices().size());
        assertEquals("iflytek", mixedPrefs().getString("synthesizer_name", null));
        assertEquals("小燕", player.getVoices().get(0).name);

        // Of the four voices, positions 0 and 1 are iFlytek's and 2 and 3 are Baidu's, so position
        // 3 switches the engine to Baidu.
        player.onPositionChanged(3);
        assertEquals("baidu", mixedPrefs().getString("synthesizer_name", null));
        // the position inside the Baidu list is 3 - 2 iFlytek voices
        assertEquals(1, new com.melritix.player.baidu.BaiduOfflinePlayer(context, voiceDir.getPath()).getCount());
    }

    @Test
    public void onlyIflytekAvailableIsUsedWhateverIsStored() {
        installIflytekApp();
        // Baidu is stored but has no voice file, so the player overwrites the choice with
        // "iflytek".
        mixedPrefs().edit().putString("synthesizer_name", "baidu").commit();
        MixedTtsPlayer player = new MixedTtsPlayer(context, voiceDir.getPath(), true, null);
        assertTrue(player.isAvailable());
        assertEquals("iflytek", mixedPrefs().getString("synthesizer_name", null));
        assertEquals(0, player.getCount());
    }

    @Test
    public void playModeDefaultsAndOversizedStoredModeIsMasked() {
        // The same preferences TtsSettings writes are read directly to check what it stores.
        SharedPreferences setting = context.getSharedPreferences(TtsSettings.PREF_SETTING, Context.MODE_PRIVATE);
        // With no stored mode, init writes a default under which isBookMode is true.
        TtsSettings.initPlayMode(context);
        assertTrue(TtsSettings.isBookMode(context));

        // 257 is 256 + 1; after init the stored value is 1, which matches keeping only the low
        // eight bits.
        setting.edit().putInt(TtsSettings.PREF_BOOK_PLAY_MODE, 257).commit();
        TtsSettings.initPlayMode(context);
        assertEquals(1, setting.getInt(TtsSettings.PREF_BOOK_PLAY_MODE, -1));
        assertFalse(TtsSettings.isBookMode(context));

        // The first call reports a first init and records it, so the second call returns false.
        assertTrue(TtsSettings.checkFirstInit(context));
        assertFalse(TtsSettings.checkFirstInit(context));

        TtsSettings.resetAll(context);
        // resetAll removes the play-mode key rather than writing a default back.
        assertFalse(setting.contains(TtsSettings.PREF_BOOK_PLAY_MODE));
    }
}
