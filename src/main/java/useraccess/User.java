/*
 * Holds one parsed user: an id, an optional date and a list of code/value details that starts
 * empty.
 */
package useraccess;

import java.util.Date;

public class User {
    private Date date;
    private DetailList details;
    private String id;
    private String note;

    public User() {
        initFields();
    }

    private void initFields() {
        details = new DetailList();
        note = "";
    }

    /**
     * Delegates to setDetail, so a repeated code replaces the earlier value instead of adding a
     * second entry.
     */
    public void addDetail(String code, String value) {
        details.setDetail(code, value);
    }
    public Date getDate() { return date; }
    public DetailList getDetails() { return details; }
    public String getId() { return id; }
    public boolean hasDate() { return date != null; }
    /**
     * A user with this false and no date counts as empty and is dropped by the XML handler.
     */
    public boolean hasDetails() { return details != null && !details.isEmpty(); }
    public void setNote(String note) { this.note = note; }
    public void setDate(Date date) { this.date = date; }
    public void setDetails(DetailList details) { this.details = details; }
    public void setId(String id) { this.id = id; }
}
