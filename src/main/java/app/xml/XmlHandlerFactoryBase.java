/*
 * Parses a stream with a default SAX parser and a fresh handler from createHandler() on each call,
 * turning parser setup and XML errors into an IOException that keeps the cause.
 */
package app.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/** Parses an XML stream with a new handler from the subclass. */
public abstract class XmlHandlerFactoryBase {

    protected abstract XmlHandlerBase createHandler();

    public void parse(InputStream in) throws IOException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, createHandler());
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("XML cannot be read: " + e.getMessage(), e);
        }
    }
}
