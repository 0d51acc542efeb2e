/*
 * Holds the web-app settings: where its repository lives and the values of its manifest. Each
 * field is set on its own through a setter and stays null until then, except local, which starts
 * true.
 */
package config;

import app.resource.TextDirection;

/** The web-app (PWA) version of the app: repository and manifest. */
public class Pwa {
    /**
     * True until setLocal(false) is called; the repository url and branch are kept either way.
     */
    private boolean local = true;
    private String repositoryUrl;
    private String repositoryBranch;
    private String name;
    private String shortName;
    private String language;
    /**
     * The direction is a typed value, while the colour, orientation and start url are kept as the
     * raw text given.
     */
    private TextDirection textDirection;
    private String backgroundColor;
    private String description;
    private String orientation;
    private String startUrl;

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setRepositoryUrl(String url) {
        this.repositoryUrl = url;
    }

    public void setRepositoryBranch(String branch) {
        this.repositoryBranch = branch;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTextDirection(TextDirection direction) {
        this.textDirection = direction;
    }

    public void setBackgroundColor(String color) {
        this.backgroundColor = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }
}
