/*
 * Builds a new list of seven audio effect entries in fixed order, each made from a string, an
 * icon, a blurred icon and a colour resource.
 */
package app.music.util;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

public class EffectListFactory {

    /**
     * 创建默认的音频效果列表
     *
     * @return 音频效果列表
     */
    public static List<effect.EffectItem> createEffectList() {
        // A fresh list is made on each call, so changing one caller's copy does not affect
        // another's.
        List<effect.EffectItem> list = new ArrayList<>();
        // Arguments are string, icon, blurred icon and colour, and list order follows the resource
        // suffix, so index 0 is effect 1 and index 6 is effect 7.
        list.add(new effect.EffectItem(
                R.string.effect_1,
                R.drawable.effect_icon_1,
                R.drawable.effect_icon_blur_1,
                R.color.effect_color_1));
        list.add(new effect.EffectItem(
                R.string.effect_2,
                R.drawable.effect_icon_2,
                R.drawable.effect_icon_blur_2,
                R.color.effect_color_2));
        list.add(new effect.EffectItem(
                R.string.effect_3,
                R.drawable.effect_icon_3,
                R.drawable.effect_icon_blur_3,
                R.color.effect_color_3));
        list.add(new effect.EffectItem(
                R.string.effect_4,
                R.drawable.effect_icon_4,
                R.drawable.effect_icon_blur_4,
                R.color.effect_color_4));
        list.add(new effect.EffectItem(
                R.string.effect_5,
                R.drawable.effect_icon_5,
                R.drawable.effect_icon_blur_5,
                R.color.effect_color_5));
        list.add(new effect.EffectItem(
                R.string.effect_6,
                R.drawable.effect_icon_6,
                R.drawable.effect_icon_blur_6,
                R.color.effect_color_6));
        list.add(new effect.EffectItem(
                R.string.effect_7,
                R.drawable.effect_icon_7,
                R.drawable.effect_icon_blur_7,
                R.color.effect_color_7));
        return list;
    }
}
