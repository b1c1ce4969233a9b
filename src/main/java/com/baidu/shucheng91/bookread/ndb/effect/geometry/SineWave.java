/*
 * Samples one sine cycle into a lookup table at construction, and valueAt wraps the time into one
 * period, shifts it by phase and returns the nearest lower sample scaled by amplitude.
 */
package com.baidu.shucheng91.bookread.ndb.effect.geometry;

/**
 * 正弦波类
 * 
 */
public class SineWave {

	/**
	 * 振幅
	 */
	public float amplitude;
	/**
	 * 频率
	 */
	public float frequency;
	/**
	 * 周期
	 */
	public float period;
	/**
	 * 偏移量
	 */
	public float offset;
	/**
	 * 相位（位移补充量，初项，决定波形的起始位置）
	 */
	public float phase;

	// 表
	private float[] table;
	// 样板计数
	public int sampleCount;

	// 构造函数
	public SineWave(float amplitude, float period, float phase, int sampleCount) {
		this.amplitude = amplitude;
		this.frequency = (float) (period / (2 * Math.PI));
		this.period = period;
		this.offset = 0;
		this.phase = phase % period;
		this.sampleCount = sampleCount;

		buildTable();
	}

	// 生成表格
	private void buildTable() {
		// The constructor is the only caller and offset is still 0 then, so later changes to
		// offset never reach the table.
		table = new float[sampleCount + 1];

		for (int i = 0; i < table.length; i++) {
			table[i] = (float) Math
			// 正弦函数
					.sin(i * 2 * Math.PI / sampleCount)
					// 计算偏移量
					+ offset / amplitude;
		}
	}

	// 运用表格的值
	public float valueAt(float t) {

		while (t < 0) {
			t += period;
		}
		// t为[0, period)的数
		t = (phase + t) % period;
		// phase keeps its sign under %, so the sum can be negative: period 100, phase -30 and t 10
		// give -20, moved to 80.
		if (t < 0) {
			t += period;
		}

		// For period 100, sampleCount 4, phase 0 and t 30: n = (int)(0.3 * 4) = 1, giving
		// amplitude * sin(pi/2) = amplitude.
		int n = (int) (t / period * (1f * sampleCount));

		return amplitude * table[n];
	}

}
