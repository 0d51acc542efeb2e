package app.data;

import java.util.ArrayList;

/** Entries waiting to be processed. */
public class PendingEntryList extends ArrayList<Object> {
}
