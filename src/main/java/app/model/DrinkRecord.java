/*
 * Carries one drink's container type and amount in public fields, which the getters and setters
 * read and write directly.
 */
package app.model;

public class DrinkRecord {


    public String containerType;

    public int amount;
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTimeMillis(long timeInMillis) {
    }

    public void setNote(String note) {
    }

    public String getContainerType() {
        return containerType;
    }

    public void setLabel(String label) {
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }
}
