package app.definition;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import app.Project;
import app.theme.BookCollection;
import app.util.Strings;
import config.MetaData;

/**
 * Reads an app definition into a new Project (with its ReaderSettings), for this program's version,
 * and makes its translations the program's interface texts.
 */
public class AppDefinitionReader extends AppDefinitionParser {
    // The version of this program, which style-decl fromVersion/toVersion ranges are compared with
    public static final String PROGRAM_VERSION = "1.0";

    /**
     * There is one MetaData per reader, so each read gets its own.
     */
    private final MetaData metaData = new MetaData();

    public static Project read(InputStream in) throws IOException {
        Project project = new Project();
        AppDefinitionReader reader = new AppDefinitionReader();
        // Project and version are set before parsing, because style-decl ranges are compared while
        // the XML is read.
        reader.setProject(project);
        reader.setAppVersion(PROGRAM_VERSION);
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, reader);
        } catch (ParserConfigurationException | SAXException e) {
            // Parser errors reach callers as the one checked IOException, with the cause kept.
            throw new IOException("App definition cannot be read: " + e.getMessage(), e);
        }
        // The interface texts of the program are those of the definition it reads
        Strings.INSTANCE.setMappings(project.getAppSettings().getLanguageSettings());
        return project;
    }

    // Only the main colours are kept; other colour sets of the definition are for other builds
    @Override
    protected BookCollection getColors(String type) {
        // A null return makes the parser drop the colours of any other type.
        return type.equals("main") ? getApp().getColors() : null;
    }

    @Override
    protected MetaData getMetaData() {
        return metaData;
    }
}
