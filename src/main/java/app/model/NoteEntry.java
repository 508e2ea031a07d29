/*
 * Carries a note's text and quantity in public fields, which the matching getters and setters read
 * and write directly.
 */
package app.model;

public class NoteEntry {
    public int quantity;
    public String note;

    public String getNote() {
        return note;
    }
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public void setTimestamp(Long timestamp) {}
    public void setNoteText(String note) {
        this.note = note;
    }
    public int getQuantity() {
        return quantity;
    }
    public void setCapacity(int i) {
    }
}
