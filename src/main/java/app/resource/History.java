package app.resource;

import java.util.ArrayList;

/** Pending notes. */
public class History extends ArrayList<String> {
}
