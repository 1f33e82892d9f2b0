/*
 * Bean for the queue's settings, with the category list mirrored in a code-keyed map so
 * getCategoryConfig is a hash lookup. Only setCategoryConfigList fills the map, so configs added
 * to the returned list afterwards cannot be found by code. isShowTv is derived from tvStyle.
 */
package domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QueueConfig {

    private String type;

    private String adText;

    private String name;

    private String token;

    private SoundConfig soundConfig;

    private List<CategoryConfig> categoryConfigList = new ArrayList<CategoryConfig>();
    /**
     * Empty at first, so getCategoryConfig returns null until setCategoryConfigList has run.
     */
    private Map<String, CategoryConfig> categoryConfigMap = new HashMap<String, CategoryConfig>();

    private String tvStyle;

    private String vedioUrl;

    private String staffId;

    /**
     * Stays 0 unless setNumLength is called.
     */
    private int numLength = 0;

    public List<CategoryConfig> getCategoryConfigList() {
        return categoryConfigList;
    }

    /**
     * The list is stored as passed, not copied; with duplicate codes the later config wins in the
     * map.
     */
    public void setCategoryConfigList(List<CategoryConfig> categoryConfigList) {
        this.categoryConfigList = categoryConfigList;
        categoryConfigMap.clear();
        for (CategoryConfig categoryConfig : categoryConfigList) {
            categoryConfigMap.put(categoryConfig.getCategoryCode(), categoryConfig);
        }
    }

    public CategoryConfig getCategoryConfig(String categoryCode) {
        return categoryConfigMap.get(categoryCode);
    }

    public SoundConfig getSoundConfig() {
        return soundConfig;
    }

    public void setSoundConfig(SoundConfig soundConfig) {
        this.soundConfig = soundConfig;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTvStyle() {
        return tvStyle;
    }

    public void setTvStyle(String tvStyle) {
        this.tvStyle = tvStyle;
    }

    /**
     * True only for exactly "video"; null or "Video" give false, because StringUtils.equals is
     * null-safe and case-sensitive.
     */
    public boolean isShowTv() {
        return StringUtils.equals("video", getTvStyle());
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public int getNumLength() {
        return numLength;
    }

    public void setNumLength(int numLength) {
        this.numLength = numLength;
    }

}
