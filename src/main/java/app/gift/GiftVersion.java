/*
 * Mutable settings for a gift version: a version string, two intervals, count limits, a default
 * index, a dialog style and a list of classify intervals. The class only stores what its setters
 * and addClassify give it and never reads or checks these values itself.
 */
package app.gift;

import classify.ClassifyInterval;

import java.util.ArrayList;
import java.util.List;

public class GiftVersion {
    private long interval;
    /**
     * Defaults hold until a setter replaces them: max count 40000, classify count 3 and default
     * index -1, while both intervals start at 0.
     */
    private int maxCount = 40000;
    private String version;
    private long subInterval;
    private int classifyCount= 3;
    private int defaultIndex = -1;
    // 礼物弹窗显示方式
    private int dialogShowStyle = 0;
    private final List<ClassifyInterval> classifyList = new ArrayList<>();


    public void addClassify(ClassifyInterval interval) {
        this.classifyList.add(interval);
    }

    /**
     * Returns the live list, so entries added through addClassify show up for every holder of the
     * list.
     */
    public List<ClassifyInterval> getClassifyList() {
        return this.classifyList;
    }

    public int getDefaultIndex() {
        return this.defaultIndex;
    }

    public int getDialogShowStyle() {
        return dialogShowStyle;
    }

    public long getInterval() {
        return interval;
    }

    public int getClassifyCount() {
        return this.classifyCount;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public long getSubInterval() {
        return subInterval;
    }

    public String getVersion() {
        return version;
    }

    public void setDefaultIndex(int i) {
        this.defaultIndex = i;
    }

    public void setDialogShowStyle(int mDialogShowStyle) {
        this.dialogShowStyle = mDialogShowStyle;
    }

    public void setInterval(long j) {
        this.interval = j;
    }

    public void setClassifyCount(int i) {
        this.classifyCount = i;
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
    }

    public void setSubInterval(long j) {
        this.subInterval = j;
    }

    public void setVersion(String str) {
        this.version = str;
    }

    /**
     * The text leaves out max count, classify count and default index.
     */
    @Override
    public String toString() {
        return "GiftVersion{version='" + this.version + '\'' + ", interval=" + this.interval + ", subInterval=" + this.subInterval + ", giftDialogShowStyle=" + this.dialogShowStyle + ", mClassifyIntervalList=" + this.classifyList + '}';
    }
}
