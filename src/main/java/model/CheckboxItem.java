package model;

/**
 * One checkbox row: an item of a checklist (ChecklistDatabase) or a daily to-do or shopping entry
 * (CheckboxDao). The id belongs to the store the item came from.
 */
public class CheckboxItem {
    private int id;
    private String text;
    private boolean checked;

    public CheckboxItem(int id, String text, boolean checked) {
        this.id = id;
        this.text = text;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
