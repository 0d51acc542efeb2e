/*
 * Holds a user's details as an ordered list of code/value Detail entries, searched one by one by
 * code. setDetail updates the first entry with a matching code or appends a new one, so codes stay
 * unique while only setDetail is used; addDetail always appends and can create duplicates.
 */
package useraccess;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.TextUtils;

public class DetailList extends ArrayList {
    /**
     * Returns the first entry whose key equals the code, or null when none matches.
     */
    private Detail findDetail(String code) {
        Detail result = null;
        Iterator it = iterator();
        while (it.hasNext()) {
            Detail detail = (Detail)it.next();
            if (detail.getKey().equals(code)) {
                result = detail;
                break;
            }
        }
        return result;
    }
    public Detail addDetail(String code, String value) {
        Detail detail = new Detail(code, value);
        add(detail);
        return detail;
    }
    public void setDetail(String code, String value) {
        Detail detail = findDetail(code);
        if (detail != null)
            detail.setValue(value);
        else
            addDetail(code, value);
    }
    /**
     * An absent code yields an empty string rather than null.
     */
    public String getDetailValue(String code) {
        String value = "";
        Detail detail = findDetail(code);
        if (detail != null)
            value = detail.getValue();
        return value;
    }
    public boolean hasDetailValue(String code) {
        boolean result = false;
        Detail detail = findDetail(code);
        if (detail != null)
            result = TextUtils.isNotBlank(detail.getValue());
        return result;
    }
}
