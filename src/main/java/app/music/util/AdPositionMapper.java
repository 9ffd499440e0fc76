/*
 * Maps between positions in a plain data list and positions in a RecyclerView adapter that mixes
 * in native ad rows, a leading block of adOffset header rows and a trailing block of endOffset
 * rows. Data-to-adapter conversion adds one for each ad slot at or before the data position, and
 * adapter-to-data conversion takes them away again. The boolean checks sort an adapter row into
 * header, ad or trailing row. Ad containers made here are kept so destroyAds can release them
 * together. The nested view holder themes an ad row when it is bound, and again whenever its ad
 * view is replaced.
 */
package app.music.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.music.model.theme.PictureColorTheme;

import adapter.PositionMapper;
import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import util.ContextUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

/**
 * 广告位置映射器
 *
 * 用于将原始数据位置映射到包含广告后的适配器位置。
 */
public class AdPositionMapper implements PositionMapper {

    private final Context context;
    /**
     * Every container made by createAdContainer, held so that destroyAds can reach each one.
     */
    private final List<NativeAdsContainer> containers;
    /**
     * Data positions where an ad row is inserted; they must stay ascending because the loops below
     * stop at the first slot past the position.
     */
    private final int[] adPositions;
    /**
     * When false, every conversion skips ads and isAdPosition returns false, while adOffset still
     * applies.
     */
    private boolean adEnabled = true;
    /**
     * Rows before the first data row; they are added to every converted position and reported by
     * isHeaderItem.
     */
    private int adOffset;// 用于带头部的列表
    /**
     * Rows after the last data row, counted by toAdapterEndPosition and isTrailingAd.
     */
    private int endOffset;

    public AdPositionMapper(Context context, boolean rootActivity) {
        this.context = context;
        // Both branches give a single slot at data position 12.
        this.adPositions = rootActivity ? new int[] { 12 } : new int[] { 12 };
        this.containers = new ArrayList<>();
    }

    /**
     * 数据维度位置转换到适配器维度
     *
     * @param listPosition 原始数据位置
     * @return 加入广告后的适配器位置
     */
    @Override
    public int toAdapterPosition(int listPosition) {
        // Negative data positions are returned as they are, without adOffset added.
        if (listPosition < 0) {
            return listPosition; // 表头
        }

        // 加上在原始位置之前的广告数量
        int position = listPosition;
        if (adEnabled) {
            // Each slot at or before the running position shifts it by one: with slot 12 and
            // adOffset 0, data 11 stays 11 and data 12 becomes 13, and with adOffset 1 data 12
            // becomes 14.
            for (int pos : adPositions) {
                if (position < pos) {
                    break;
                }
                position++;
            }
        }

        return position + adOffset; // 加上偏移量
    }

    /**
     * 适配器维度位置转换到数据维度
     *
     * @param adapterPosition 适配器位置
     * @return 原始数据位置
     */
    @Override
    public int toDataPosition(int adapterPosition) {
        int position = adapterPosition;

        // 扣除在原始位置之前的广告数量
        if (adEnabled) {
            for (int i = 0; i < adPositions.length; i++) {
                // Slots are compared in adapter space, so with slot 12 and adOffset 1 adapter row
                // 14 gives 14 - 1 - 1 = 12, while the ad row itself, adapter 13, yields data 11;
                // check isAdPosition before converting.
                if (adapterPosition < adPositions[i] + adOffset) {
                    break;
                }
                position--;
            }
        }

        return position - adOffset; // 减去偏移量
    }

    /**
     * 将原始数据最后一个位置转换为适配器维度，包含广告
     *
     * @param totalCount 原始数据总数
     * @return 适配器最后一个位置
     */
    public int toAdapterEndPosition(int totalCount) {
        // An empty list gives zero rows, with neither header nor trailing rows counted.
        if (totalCount == 0) {
            return 0;
        }

        int position = totalCount;

        // 加上广告数量
        if (adEnabled) {
            for (int i = 0; i < adPositions.length; i++) {
                // The result is a row count, not an index: with slot 12, 12 items give 13 because
                // the ad follows the last item, and 11 items give 11 with no ad. Subtracting i
                // lowers each later slot by the number of ads already placed before it.
                if (totalCount < adPositions[i] - i) {
                    break;
                }
                position++;
            }
        }

        return position + adOffset + endOffset;
    }

    public int getAdOffset() {
        return adOffset;
    }

    /**
     * 创建广告容器
     *
     * @param layoutId 广告布局ID
     * @return 广告容器
     */
    public NativeAdsContainer createAdContainer(int layoutId) {
        // The container has auto control switched off, uses the given layout, starts loading at
        // once, and is recorded for destroyAds.
        NativeAdsContainer container = new NativeAdsContainer(context);
        container.setGroupName("ADMOB_NATIVE_BANNER");
        container.setAutoControl(false);
        container.setInflateLayoutId(layoutId);
        container.loadAd();
        containers.add(container);
        return container;
    }

    /**
     * 检查适配器位置是否是尾部位置
     *
     * @param position 适配器位置
     * @param count    数据总数
     * @return 是否是尾部位置
     */
    public boolean isTrailingAd(int position, int count) {
        // Trailing rows are the last endOffset rows of the toAdapterEndPosition count: with
        // endOffset 1, 20 items and adOffset 0 the count is 22, so rows from 21 up are trailing.
        return endOffset > 0 && position >= toAdapterEndPosition(count) - endOffset;
    }

    /**
     * 检查适配器位置是否是表头
     *
     * @param position 适配器位置
     * @return 是否是表头
     */
    public boolean isHeaderItem(int position) {
        return position < adOffset;
    }

    /**
     * 检查适配器位置是否是广告位置
     *
     * @param position 适配器位置
     * @return 是否是广告位置
     */
    public boolean isAdPosition(int position) {
        // 非广告位置
        if (position < adOffset) {
            return false;
        }
        if (!adEnabled) {
            return false;
        }

        // Ad slots are data positions, so the header rows are removed first; with adOffset 1,
        // adapter row 13 maps to 12 and is an ad.
        int listPosition = position - adOffset;
        for (int pos : adPositions) {
            if (listPosition < pos) {
                return false;
            }
            if (listPosition == pos) {
                return true;
            }
        }
        return false;
    }

    /**
     * 释放广告资源
     */
    public void destroyAds() {
        for (NativeAdsContainer container : containers) {
            container.destroy();
        }
    }

    public void setEndOffset(int offset) {
        this.endOffset = offset;
    }

    public void setAdOffset(int adOffset) {
        this.adOffset = adOffset;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * 广告 ViewHolder，负责广告的主题绑定
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder implements NativeAdListener, NativeAdsContainer.OnNativeViewChangedListener {
        /**
         * Theme for the ad views; it starts as the current theme and is replaced only by a
         * non-null bindAd argument.
         */
        private ColorTheme theme;


        /**
         * itemView must be a NativeAdsContainer, because it is cast to one to register this holder
         * as its change listener.
         */
        public NativeAdViewHolder(View itemView) {
            super(itemView);
            theme = ThemeManager.getInstance().getCurrentTheme();
            // 设置监听器，当 NativeAdView 改变时会自动通知
            ((NativeAdsContainer) itemView).setOnNativeViewChangedListener(this);
        }

        /**
         * Re-themes the replacement ad view with the stored theme whenever the container swaps it;
         * a null view is ignored.
         */
        @Override
        public void onNativeAdLoaded(NativeAdView adView) {
            if (adView != null) {
                // NativeAdView 已改变，重新应用主题
                ThemeManager.getInstance().applyTheme(adView, theme, this);
            }
        }

        /**
         * 绑定广告数据
         *
         * @param theme 主题，可为null
         */
        public void bindAd(ColorTheme theme) {
            // A null argument keeps the theme already held, and the row is re-themed with that
            // theme.
            if (theme != null) {
                this.theme = theme;
            }
            ThemeManager.getInstance().applyTheme(itemView, this.theme, this);
        }

        /**
         * Styles a view by its tag and returns true only for the four tags handled below; any
         * other tag returns false and the view is left as it is.
         */
        @Override
        public boolean applySkin(ColorTheme theme, Object tag, View view) {
            // Default ARGB colour, white at alpha 0x1A; background and divider keep it when the
            // theme is not light and is either TYPE_ASSET or has a custom background.
            int color = 0x1AFFFFFF;
            // 安装按钮 配置样式
            if ("nativeAdButton".equals(tag)) {
                int round = DensityUtil.dp2px(view.getContext(), 2.0F);
                int innerColor = ContextUtil.getColor(view.getContext(), R.color.appwall_color_install_green);
                // The install button gets a rounded state drawable with 2 dp corners, the green
                // fill and the translucent white second colour.
                Drawable drawable = DrawableUtil.createRoundStateDrawable(innerColor, 0x1AFFFFFF, round);
                ViewUtil.setBackground(view, drawable);
                return true;
            }

            // 背景色
            if ("nativeAdBackground".equals(tag)) {
                if (theme.isLightTheme()) {
                    color = 0x0D000000;
                } else if (theme.getType() != PictureColorTheme.TYPE_ASSET && !theme.isCustomBackground()) {
                    color = 0x0DFFFFFF;
                }
                view.setBackgroundColor(color);
                return true;
            }

            // 分界线颜色
            if ("nativeAdDivider".equals(tag)) {
                if (theme.isLightTheme()) {
                    color = 0x1A000000;
                } else if (theme.getType() != PictureColorTheme.TYPE_ASSET && !theme.isCustomBackground()) {
                    color = 0x33FFFFFF;
                }
                view.setBackgroundColor(color);
                return true;
            }

            // 广告标识
            if ("nativeAdFlag".equals(tag)) {
                TextView flagView = (TextView) view;
                flagView.setTextColor(theme.getThemeColor());
                // The flag text takes the theme colour; its background is translucent black on
                // light themes and translucent white otherwise.
                flagView.setBackgroundColor(theme.isLightTheme() ? 0x1A000000 : 0x33FFFFFF);
                return true;
            }

            return false;
        }
    }

}
