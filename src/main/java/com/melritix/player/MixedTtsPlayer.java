/*
 * Combines an offline Baidu engine and an optional iFlytek engine into one player whose voice list
 * puts iFlytek voices first. The position picked in that list chooses the active engine, and the
 * choice is saved under synthesizer_name in MixedOfflineTTSCfg. Lifecycle callbacks update this
 * player's own state first and then go to the active engine only, while the listener and observers
 * are attached to both engines.
 */
package com.melritix.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melritix.player.baidu.BaiduOfflinePlayer;
import com.melritix.player.iflytek.synth.IFlyTekSpeechPlayer;
import com.melritix.player.iflytek.synth.PlayerCallback;

import java.util.ArrayList;
import java.util.List;

public class MixedTtsPlayer extends BaseTtsPlayer {

	/**
	 * Never null after construction, and only ever baiduEngine or iflytekEngine; iFlytek is picked
	 * only for positions below its voice count, which is 0 when that engine is null.
	 */
	private BaseTtsPlayer activeEngine;
	
	private BaseTtsPlayer baiduEngine;
	
	private BaseTtsPlayer iflytekEngine;
	
	public MixedTtsPlayer(Context context, String dataDirPath, 
			boolean initIflytek, PlayerCallback callback) {
		super(context);
		
		baiduEngine = new BaiduOfflinePlayer(context, dataDirPath);
		if (initIflytek) {
			iflytekEngine = new IFlyTekSpeechPlayer(context, callback);
			chooseActiveEngine(context);
		} else {
			activeEngine = baiduEngine;
		}
		// Saved at once, so falling back to Baidu overwrites a saved iflytek choice.
		saveEngineName(context);
	}

	private void chooseActiveEngine(Context context) {
		// With both engines available the saved name decides, defaulting to Baidu; with only
		// iFlytek available it wins; otherwise Baidu is used even if it is also unavailable.
		if (iflytekEngine.isAvailable() && baiduEngine.isAvailable()) {
			SharedPreferences pref = context.getSharedPreferences("MixedOfflineTTSCfg", Context.MODE_PRIVATE);
			if (TextUtils.equals(pref.getString("synthesizer_name", "baidu"), "iflytek")) {
				activeEngine = iflytekEngine;
			} else {
				activeEngine = baiduEngine;
			}
		} else if (iflytekEngine.isAvailable()) {
			activeEngine = iflytekEngine;
		} else {
			activeEngine = baiduEngine;
		}
	}
	
	private void saveEngineName(Context context) {
		if (activeEngine == baiduEngine) {
			BaseTtsPlayer.setPrefString(context, "MixedOfflineTTSCfg", "synthesizer_name", "baidu");
		} else {
			BaseTtsPlayer.setPrefString(context, "MixedOfflineTTSCfg", "synthesizer_name", "iflytek");
		}
	}
	
	@Override
	public void setListener(PlayerListener listener) {
		super.setListener(listener);
		// Both engines get the listener, so their own notify calls reach it directly.
		if (iflytekEngine != null) {
			iflytekEngine.setListener(listener);
		}
		baiduEngine.setListener(listener);
	}
	
	@Override
	public final void addObserver(PlayerObserver observer) {
		super.addObserver(observer);
		if (iflytekEngine != null) {
			iflytekEngine.addObserver(observer);
		}
		baiduEngine.addObserver(observer);
	}
	
	@Override
	public int getCount() {
		// Example: with 3 iFlytek voices and 4 Baidu voices this gives 7 while Baidu is active;
		// with iFlytek active only iFlytek's own count is returned.
		if (activeEngine == iflytekEngine) {
			return iflytekEngine.getCount();
		}
		return iflytekVoiceCount() + baiduEngine.getCount();
	}

	@Override
	public List<Speaker> getVoices() {
		List<Speaker> list = new ArrayList<Speaker>();
		if (iflytekEngine != null && iflytekEngine.isAvailable()) {
			list.addAll(iflytekEngine.getVoices());
		}
		if (baiduEngine.isAvailable()) {
			list.addAll(baiduEngine.getVoices());
		}
		return list;
	}

	@Override
	public void onPositionChanged(int position) {
		super.onPositionChanged(position);
		// Example with 3 iFlytek voices: position 2 goes to iFlytek as 2, and position 5 goes to
		// Baidu as 2.
		int count = iflytekVoiceCount();
		if (position < count) {
			activeEngine = iflytekEngine;
			activeEngine.onPositionChanged(position);
		} else {
			activeEngine = baiduEngine;
			activeEngine.onPositionChanged(position - count);
		}
		
		saveEngineName(getContext());
	}
	
	private int iflytekVoiceCount() {
		return (iflytekEngine != null && iflytekEngine.isAvailable())
				? iflytekEngine.getVoices().size() : 0;
	}

	@Override
	public boolean isAvailable() {
		return (iflytekEngine != null && iflytekEngine.isAvailable())
				|| baiduEngine.isAvailable();
	}

	@Override
	public void stop() {
		activeEngine.stop();
	}
	
	@Override
	public String getName() {
		// Name and code come from the Baidu engine whichever engine is active.
		return baiduEngine.getName();
	}
	
	@Override
	public String getCode() {
		return baiduEngine.getCode();
	}

	@Override
	public boolean isStreaming() {
		return !baiduEngine.isAvailable();
	}
	
	@Override
	public void onSourceSet(String path) {
		// This player's state and phone receiver are set first, and then the active engine gets
		// the same call.
		super.onSourceSet(path);
		activeEngine.onSourceSet(path);
	}
	
	@Override
	public void onPaused() {
		super.onPaused();
		activeEngine.onPaused();
	}
	
	@Override
	public void onResumed() {
		super.onResumed();
		activeEngine.onResumed();
	}
	
	@Override
	public void onStopped() {
		super.onStopped();
		activeEngine.onStopped();
	}
	
	@Override
	public void release() {
		if (iflytekEngine != null) {
			iflytekEngine.release();
		}
		baiduEngine.release();
		super.release();
	}
	
}
