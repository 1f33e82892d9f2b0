/*
 * Plain bean for one queue category: a code, which QueueConfig uses as its map key, a prefix and a
 * display name.
 */
package domain;

public class CategoryConfig {

    /**
     * Should be unique within a list; QueueConfig keeps only the last config for a repeated code.
     */
    private String categoryCode;
    private String prefix;
    private String categoryName;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

}
