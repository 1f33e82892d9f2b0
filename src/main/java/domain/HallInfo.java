/*
 * Process-wide singleton holding category progress as both the list it was given and a code-keyed
 * map rebuilt from that list. Lookups and current-number updates go through the map, and since
 * both hold the same objects, an update is seen through the list too. No method is synchronized.
 */
package domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallInfo {

    private List<CategoryProgress> categoryProgressList = new ArrayList<CategoryProgress>();
    private Map<String, CategoryProgress> categoryProgressMap = new HashMap<String, CategoryProgress>();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static HallInfo intance = new HallInfo();

    public static HallInfo getInstance() {
        return intance;
    }

    public List<CategoryProgress> getCategoryProgressList() {
        return categoryProgressList;
    }

    /**
     * The list is kept as passed, not copied; with duplicate codes the later entry wins in the map
     * while the list keeps both.
     */
    public void setCategoryProgressList(List<CategoryProgress> categoryProgressList) {
        this.categoryProgressList = categoryProgressList;
        categoryProgressMap.clear();
        for (CategoryProgress categoryProgress : categoryProgressList) {
            categoryProgressMap.put(categoryProgress.getCategoryCode(), categoryProgress);
        }
    }

    public CategoryProgress getCategoryProgress(String categoryCode) {
        return categoryProgressMap.get(categoryCode);
    }

    /**
     * Unknown codes are ignored without error, as before any list has been set.
     */
    public void setCategoryCurNum(String categoryCode, int num) {
        CategoryProgress categoryProgress = categoryProgressMap.get(categoryCode);
        if (categoryProgress != null) {
            categoryProgress.setCurNum(num);
        }
    }
}
