/*
 * Pairs one category's config with the two TextViews that show its waiting count and current
 * number, so code holding this element can reach both labels and the category's code, prefix and
 * name together.
 */
package domain;

import android.widget.TextView;

public class CategoryElement {

    /** 等待人数 **/
    private TextView remainCount;

    /** 当前号 **/
    private TextView curNum;

    private CategoryConfig categoryConfig;

    public TextView getCurNum() {
        return curNum;
    }

    public void setCurNum(TextView curNum) {
        this.curNum = curNum;
    }

    public CategoryConfig getCategoryConfig() {
        return categoryConfig;
    }

    public void setCategoryConfig(CategoryConfig categoryConfig) {
        this.categoryConfig = categoryConfig;
    }

    public TextView getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(TextView remainCount) {
        this.remainCount = remainCount;
    }

}
