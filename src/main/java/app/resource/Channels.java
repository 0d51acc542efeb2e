package app.resource;

/** The output path template of the build, with %name% placeholders. */
public class Channels {
    private String template = "";

    public String getTemplate() {
        return template;
    }
}
