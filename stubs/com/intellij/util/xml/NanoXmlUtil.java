// Stand-in for the IDE platform's NanoXmlUtil (its light XML reader), over the JDK's SAX parser: only what this project calls.
package com.intellij.util.xml;

import com.intellij.psi.PsiFile;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public final class NanoXmlUtil {
  private NanoXmlUtil() {
  }

  public static String createLocation(String... tagNames) {
    return String.join(".", tagNames);
  }

  public static void parseFile(PsiFile psiFile, NanoXmlBuilder builder) {
    String text = psiFile.getText();
    if (text != null) parse(new StringReader(text), builder);
  }

  public static void parse(Reader reader, NanoXmlBuilder builder) {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.newSAXParser().parse(new InputSource(reader), new DefaultHandler() {
        private final StringBuilder myText = new StringBuilder();

        private void flushText() throws SAXException {
          if (myText.length() == 0) return;
          String text = myText.toString();
          myText.setLength(0);
          call(() -> builder.addPCData(new StringReader(text), null, 0));
        }

        @Override
        public void startDocument() throws SAXException {
          call(builder::startDocument);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
          flushText();
          String prefix = qName.contains(":") ? qName.substring(0, qName.indexOf(':')) : null;
          call(() -> {
            builder.startElement(localName, prefix, uri, null, 0);
            for (int i = 0; i < attributes.getLength(); i++) {
              // The attribute's namespace prefix is always null here, where the platform's reader
              // passes the prefix written in the file.
              builder.addAttribute(attributes.getLocalName(i), null, attributes.getURI(i), attributes.getValue(i), attributes.getType(i));
            }
            builder.elementAttributesProcessed(localName, prefix, uri);
          });
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
          flushText();
          String prefix = qName.contains(":") ? qName.substring(0, qName.indexOf(':')) : null;
          call(() -> builder.endElement(localName, prefix, uri));
        }

        @Override
        public void characters(char[] ch, int start, int length) {
          myText.append(ch, start, length);
        }
      });
    }
    catch (StoppedSaxException ignored) {
      // the builder asked to stop
    }
    catch (SAXException | IOException | javax.xml.parsers.ParserConfigurationException ignored) {
      // a broken file gives what was read before the fault
    }
  }

  private interface Call {
    void run() throws Exception;
  }

  private static void call(Call call) throws SAXException {
    try {
      call.run();
    }
    catch (ParserStoppedXmlException e) {
      throw new StoppedSaxException();
    }
    catch (SAXException e) {
      throw e;
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  private static final class StoppedSaxException extends SAXException {
  }

  public static final class ParserStoppedXmlException extends RuntimeException {
    static final ParserStoppedXmlException INSTANCE = new ParserStoppedXmlException();

    private ParserStoppedXmlException() {
      super(null, null, false, false);
    }
  }

  /** Keeps the path of open elements, dot-joined, as the location. */
  public static class BaseXmlBuilder implements NanoXmlBuilder {
    private final Deque<String> myLocation = new ArrayDeque<>();

    @Override
    public void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) throws Exception {
      myLocation.addLast(name);
    }

    @Override
    public void endElement(String name, String nsPrefix, String nsURI) throws Exception {
      myLocation.pollLast();
    }

    protected String getLocation() {
      return String.join(".", myLocation);
    }

    protected static String readText(Reader reader) throws IOException {
      StringBuilder text = new StringBuilder();
      char[] buffer = new char[1024];
      for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
      return text.toString();
    }
  }
}
