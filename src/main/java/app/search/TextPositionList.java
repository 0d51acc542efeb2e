package app.search;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.TextUtils;

public class TextPositionList extends ArrayList {

  //----------------------
  // Data Loading
  //----------------------

  public void addPosition(String text, int position) {
    add(new TextPosition(text, position));
  }

  //----------------------
  // Data Management
  //----------------------

  public String findTextAfter(int position, boolean thatStartsWithNumber) {
    // Searches through the positions, looking for the next one
    for (Object current : this) {
      TextPosition textPos = (TextPosition)current;
      if (textPos.getPosition() > position) {
        if (!thatStartsWithNumber || TextUtils.startsWithDigit(textPos.getText())) {
          return textPos.getText();
        }
      }
    }
    return null;
  }

  public int getPositionOf(String name) {
    // Position of the last item with a specific name, or -1
    int result = -1;
    for (Iterator it = iterator(); it.hasNext();) {
      TextPosition textPos = (TextPosition)it.next();
      String text = textPos.getText();
      if (text.equalsIgnoreCase(name)) {
        result = textPos.getPosition();
      }
    }
    return result;
  }

  public int getPositionAtOrBefore(int position) {
    // Find the closest position, either the exact match
    // or the one immediately before
    int result = 0;
    for (Iterator it = iterator(); it.hasNext();) {
      TextPosition textPos = (TextPosition)it.next();
      if (textPos.getPosition() > position) {
        break;
      }
      result = textPos.getPosition();
    }
    return result;
  }

  public boolean containsText(String comparisonText) {
    for (Iterator it = iterator(); it.hasNext();) {
      TextPosition textPos = (TextPosition)it.next();
      if (textPos.getText().equalsIgnoreCase(comparisonText)) {
        return true;
      }
    }
    return false;
  }

}
