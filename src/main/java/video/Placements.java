package video;

import java.util.ArrayList;

/** The places where a video or picture is shown. */
public class Placements extends ArrayList<Placement> {
    public Placement add(PlacementPosition position, String reference) {
        Placement placement = new Placement(position, reference);
        add(placement);
        return placement;
    }
}
