package app.util;

/** What the program reads at start: its app definition, an asset. */
public class StartupConfig {
    public static final String DEFINITION_ASSET = "app-definition.xml";

    public String getDefinitionAsset() {
        return DEFINITION_ASSET;
    }
}
