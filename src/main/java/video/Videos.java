package video;

import java.util.ArrayList;

/** The videos of the app definition. */
public class Videos extends ArrayList<Video> {
    public Video add() {
        Video video = new Video();
        add(video);
        return video;
    }
}
