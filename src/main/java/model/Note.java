package model;

/**
 * One note or checklist as stored by NoteRepository. The date is "yyyy-MM-dd HH:mm:ss". An empty
 * reminder or password means none, and a note is locked when its password is not empty. The done
 * state of a checklist is kept as the string "true" or "false".
 */
public class Note {
    private int id;
    private String title;
    private String content;
    private String date;
    private String reminder;
    private boolean checked;
    private String password;
    private boolean checklist;
    private String checklistState;
    private int categoryId;

    public Note(int id, String title, String content, String date, String reminder, boolean checked,
                String password, boolean checklist, String checklistState, int categoryId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
        this.reminder = reminder;
        this.checked = checked;
        this.password = password;
        this.checklist = checklist;
        this.checklistState = checklistState;
        this.categoryId = categoryId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getReminder() {
        return reminder;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPassword() {
        return password;
    }

    public boolean isLocked() {
        return !password.equals("");
    }

    /**
     * True when the note is a checklist, whose items are kept by ChecklistDatabase.
     */
    public boolean hasChecklist() {
        return checklist;
    }

    public String getChecklistState() {
        return checklistState;
    }

    public void setChecklistState(String checklistState) {
        this.checklistState = checklistState;
    }

    /**
     * 0 means the note has no category.
     */
    public int getCategoryId() {
        return categoryId;
    }
}
