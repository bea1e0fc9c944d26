// Stand-in for the Java EE servers plug-in's OutputWriter (XML documents an agent writes): only what this project calls.
package com.intellij.javaee.process.common;

import org.w3c.dom.Document;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public final class OutputWriter {
  private OutputWriter() {
  }

  public static Document createDocument() throws JavaeeProcessUtilException {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (Exception e) {
      throw new JavaeeProcessUtilException(e);
    }
  }

  public static void putDocument(StreamResult result, Document document) throws JavaeeProcessUtilException {
    try {
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), result);
    }
    catch (Exception e) {
      throw new JavaeeProcessUtilException(e);
    }
  }
}
