/*
 * Throttles clicks with one static timestamp shared by all callers, so a call less than 1000 ms
 * after the previous call returns false.
 */
package video.hide;

/**
 * 点击节流工具类
 */
public class ClickThrottle {
    private static long lastClickTime = 0;
    /**
     * 检查是否应该允许点击操作
     * @return true表示允许点击，false表示阻止点击
     */
    public static boolean allowClick() {
        long currentTime = System.currentTimeMillis();
        
        // 初始化时允许第一次点击
        if (lastClickTime == 0) {
            lastClickTime = currentTime;
            return true;
        }
        
        // 距上次点击不足1000毫秒时阻止点击
        if (currentTime - lastClickTime < 1000) {
            // A refused call still moves the timestamp, so taps every 500 ms keep being refused.
            lastClickTime = currentTime;
            return false;
        }
        
        // 间隔不少于1000毫秒，允许点击
        lastClickTime = currentTime;
        return true;
    }
}
