/*
 * Splits a URL string into scheme, host and path with a regex and classifies it as an http(s) URL,
 * a custom URI or NONE.
 */
package link.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.TextUtils;

public class ParsedLink {

    private String url;
    private LinkType type;
    private String scheme;
    private String host;
    private String path;

    public ParsedLink(String url) {
        this.url = url;
        this.type = LinkType.NONE;

        String pattern = "([a-z][a-z0-9-.+]*)://([\\w-.]*)(/.*)?";
        Matcher matcher = Pattern.compile(pattern).matcher(url);
        if (matcher.find()) {
            this.scheme = matcher.group(1);
            this.host = matcher.group(2);
            this.path = matcher.group(3);
        }

        // Initialize type
        if (hasScheme()) {
            // http and https match in any case; any other non-blank scheme is CUSTOM_URI, and no
            // match keeps NONE.
            if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                type = LinkType.URL;
            else type = LinkType.CUSTOM_URI;
        }
    }

    public LinkType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasScheme() {
        return TextUtils.isNotBlank(scheme);
    }

    public void setType(LinkType type) {
        this.type = type;
    }
}
