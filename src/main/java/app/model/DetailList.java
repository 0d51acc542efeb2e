package app.model;

import java.util.ArrayList;

/**
 * Details of a {@link app.resource.State}.
 */
public class DetailList extends ArrayList {
}
