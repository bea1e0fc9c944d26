// Stand-in for the IDE platform's NanoXmlBuilder: only what this project calls.
package com.intellij.util.xml;

import java.io.Reader;

public interface NanoXmlBuilder {
  /** Ends the parse from inside a builder callback. */
  static void stop() throws Exception {
    throw NanoXmlUtil.ParserStoppedXmlException.INSTANCE;
  }

  default void startDocument() throws Exception {
  }

  default void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) throws Exception {
  }

  default void addAttribute(String key, String nsPrefix, String nsURI, String value, String type) throws Exception {
  }

  default void elementAttributesProcessed(String name, String nsPrefix, String nsURI) throws Exception {
  }

  default void endElement(String name, String nsPrefix, String nsURI) throws Exception {
  }

  default void addPCData(Reader reader, String systemID, int lineNr) throws Exception {
  }
}
