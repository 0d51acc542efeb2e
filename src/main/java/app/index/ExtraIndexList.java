/*
 * A plain ordered list of ExtraIndex entries, with nothing added.
 */
package app.index;

import java.util.ArrayList;

public class ExtraIndexList extends ArrayList<ExtraIndex> {
}
