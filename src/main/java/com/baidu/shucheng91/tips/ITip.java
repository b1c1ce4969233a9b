/*
 * A tip: its dialog texts, a preference key, and the stored flag that setShown writes and
 * isPromptEnabled reads.
 */
package com.baidu.shucheng91.tips;

public interface ITip {

    public String getKey();

    public String getTitle();

    public String getMessage();

    public String getPositiveText();

    public String getNegativeText();

    public boolean isPromptEnabled();

    public void setShown(boolean shown);

    public void show(TipCallback callback);
}
