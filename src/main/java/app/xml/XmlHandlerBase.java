/*
 * Turns SAX callbacks into two simpler hooks using parallel stacks of open element names and their
 * gathered text. The start hook runs before the name is pushed, and the end hook after it is
 * popped, so in both getParentElement() gives the enclosing element. startDocument() empties both
 * stacks, so one handler can be reused.
 */
package app.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX base: hands each element to startElement(name, attributes) and
 * endElement(name, text), and knows the parent of the current element.
 */
public abstract class XmlHandlerBase extends DefaultHandler {
    private final List<String> elements = new ArrayList<>();
    private final List<StringBuilder> texts = new ArrayList<>();

    protected abstract void startElement(String name, Attributes attributes);

    protected abstract void endElement(String name, String text);

    // The element that holds the current one ("" at the root)
    protected String getParentElement() {
        return elements.isEmpty() ? "" : elements.get(elements.size() - 1);
    }

    @Override
    public void startDocument() {
        elements.clear();
        texts.clear();
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A parser that is not namespace aware may pass an empty local name, so the qualified name
        // is used then.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        startElement(name, attributes);
        elements.add(name);
        texts.add(new StringBuilder());
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        int last = elements.size() - 1;
        String name = elements.remove(last);
        String text = texts.remove(last).toString().trim();
        endElement(name, text);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Characters outside any element are dropped, and text inside a child goes to the child's
        // buffer, not to its parent's.
        if (!texts.isEmpty()) {
            texts.get(texts.size() - 1).append(ch, start, length);
        }
    }
}
