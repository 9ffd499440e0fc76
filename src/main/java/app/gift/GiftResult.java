/*
 * Collects gift entities together with one config per gift type. The constructor fills configs for
 * eight types, and the entity list starts empty for the caller to fill through getEntities.
 * Callers preload images with prepareEntities and mark a package as selected with setSelected.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import giftfilter.GiftFilter;

import preload.ImagePreloader;

import util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftResult {

    private final List<GiftEntity> entities = new ArrayList<>();
    private final Map<String, GiftConfig> configs = new HashMap<>();

    public GiftResult() {
        configs.put("wall", GiftConfig.create("wall"));
        configs.put("rate", GiftConfig.create("rate"));
        configs.put("list", GiftConfig.create("list"));
        configs.put("interstitial", GiftConfig.create("interstitial"));
        configs.put("dialog", GiftConfig.create("dialog"));
        configs.put("carousel", GiftConfig.create("carousel"));
        configs.put("sidebar", GiftConfig.create("sidebar"));
        configs.put("banner", GiftConfig.create("banner"));
    }

    /**
     * Removes the configs too, so getConfig returns null for every type until configs are added
     * again, for example by copyFrom.
     */
    public void clear() {
        configs.clear();
        entities.clear();
    }

    public GiftConfig getConfig(String gift) {
        return configs.get(gift);
    }

    /**
     * Returns the live map, as getEntities returns the live list, so changes made through them
     * change this object.
     */
    public Map<String, GiftConfig> getConfigs() {
        return configs;
    }

    public List<GiftEntity> getEntities() {
        return entities;
    }

    /**
     * An empty list reports 6 rather than 0. Otherwise only the entities that GiftFilter accepts
     * are counted, so three entities with one rejected give 2.
     */
    public int countVisible() {
        int counter = 0;
        if (entities.isEmpty()) {
            counter = 6;
        } else {
            for (GiftEntity entity : entities) {
                if (GiftFilter.isAvailable(entity)) {
                    counter++;
                }
            }
        }
        return counter;
    }

    public boolean isEmpty() {
        return entities.isEmpty();
    }

    /**
     * Each call preloads the icon of every entity whose icon is not yet loaded, but at most one
     * poster: that of the first entity with a poster path that is neither loaded nor failed.
     */
    public void prepareEntities() {
        int count = 0;
        for (GiftEntity entity : this.entities) {
            if (!entity.isIconLoaded()) {
                ImagePreloader.preload(entity.getIconPath());
            }
            if (count < 1 && entity.getPosterPath() != null) {
                if (!entity.isPosterLoaded() && !entity.isPosterFailed()) {
                    ImagePreloader.preload(entity.getPosterPath());
                    count++;
                }
            }
        }
    }


    /**
     * Copies references, so both objects then share the same config and entity instances.
     */
    public void copyFrom(GiftResult result) {
        this.configs.clear();
        this.entities.clear();

        this.configs.putAll(result.configs);
        this.entities.addAll(result.entities);
    }

    /**
     * Only the first entity with a matching package name changes; the return value tells whether
     * any matched.
     */
    public boolean setSelected(String s, boolean modified) {
        for (GiftEntity e : entities) {
            if (ObjectUtils.isEqual(s, e.getPackageName())) {
                e.setSelected(modified);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "GiftResult{mGiftConfigs=" + configs + ", mGiftEntities=" + entities + '}';
    }
}
