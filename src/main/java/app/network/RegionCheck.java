/*
 * Decides whether the device's country, given as a three-letter code by ContextUtil, falls outside
 * a fixed list of thirty codes. ServerSwitcher uses the answer to pick which server is tried
 * first.
 */
package app.network;

import android.content.Context;

import util.ContextUtil;

class RegionCheck {
    /**
     * Returns false for a null context or a null code, so an unknown region is treated as listed.
     * Matching is exact and case-sensitive: "fra" gives false, while "FRA" or "jpn" give true.
     */
    public static boolean isUnlistedCountry(Context context) {
        if (context == null) {
            return false;
        }
        String country = ContextUtil.getCountryCode(context);
        if (country == null) {
            return false;
        }
        return !"deu".equals(country) // 德国
                && !"nld".equals(country) // 荷兰
                && !"bel".equals(country) // 比利时
                && !"lux".equals(country) // 卢森堡
                && !"fra".equals(country) // 法国
                && !"ita".equals(country) // 意大利
                && !"dnk".equals(country) // 丹麦
                && !"irl".equals(country) // 爱尔兰
                && !"grc".equals(country) // 希腊
                && !"esp".equals(country) // 西班牙
                && !"prt".equals(country) // 葡萄牙
                && !"swe".equals(country) // 瑞典
                && !"fin".equals(country) // 芬兰
                && !"aut".equals(country) // 奥地利
                && !"cyp".equals(country) // 塞浦路斯
                && !"est".equals(country) // 爱沙尼亚
                && !"lva".equals(country) // 拉脱维亚
                && !"ltu".equals(country) // 立陶宛
                && !"pol".equals(country) // 波兰
                && !"cze".equals(country) // 捷克共和国
                && !"svk".equals(country) // 斯洛伐克
                && !"svn".equals(country) // 斯洛文尼亚
                && !"hun".equals(country) // 匈牙利
                && !"mlt".equals(country) // 马耳他
                && !"rou".equals(country) // 罗马尼亚
                && !"bgr".equals(country) // 保加利亚
                && !"hrv".equals(country) // 克罗地亚
                && !"che".equals(country) // 瑞士
                && !"usa".equals(country) // 美国
                && !"ind".equals(country); // 印度
    }

}
