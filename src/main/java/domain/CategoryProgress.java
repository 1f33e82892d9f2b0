/*
 * Progress of one category, found by categoryCode through HallInfo: the current number and how
 * many are still waiting.
 */
package domain;

public class CategoryProgress {

    private String categoryCode;

    /**
     * Defaults to 0 until set; HallInfo.setCategoryCurNum updates it in place.
     */
    private int curNum;

    /** 剩余等待人数 **/
    private int remainCount;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public int getCurNum() {
        return curNum;
    }

    public void setCurNum(int curNum) {
        this.curNum = curNum;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

}
