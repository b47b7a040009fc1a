package app.core.script.parser.xml.reader;

import org.xml.sax.DocumentHandler;
import org.xml.sax.SAXException;

import app.core.script.parser.xml.ast.Cacheable;

/**
 * XML SAX placeholder
 */
public interface Placeholder {

    /** Sets the SAX document handler. */
    public void setDocumentHandler(DocumentHandler handler);

    /**
     * @param handler the object to process
     *
     * @throws org.xml.sax.SAXException
     */
    public void handle(Cacheable handler) throws UnsupportedOperationException, SAXException;
}
