/*
 * Holds one list row's title, subtitle and kind for ItemAdapter.
 */
package app.cycle.ui;

public class ListItem {
    public enum ItemType {ONE_ITEM, TWO_ITEM}

    public String title, subtitle;
    public ItemType type;

    /**
     * With no arguments the row is TWO_ITEM, which ItemAdapter shows as an ad row, and the title
     * and subtitle stay null.
     */
    public ListItem() {
        type = ItemType.TWO_ITEM;
    }


    public ListItem(ItemType type) {
        this.type = type;
    }

    public ListItem(String title, String subtitle, ItemType type) {
        this.title = title;
        this.type = type;
        this.subtitle = subtitle;
    }


    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ItemType getType() {
        return type;
    }

}
