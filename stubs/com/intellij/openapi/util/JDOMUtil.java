// Stand-in for the IDE platform's JDOMUtil, over JDOM's own reader and writer: only what this project calls.
package com.intellij.openapi.util;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class JDOMUtil {
  private JDOMUtil() {
  }

  public static Element load(File file) throws JDOMException, IOException {
    return new SAXBuilder().build(file).getRootElement();
  }

  public static void write(Element element, Path file) throws IOException {
    Document document = element.getDocument() != null ? element.getDocument() : new Document(element);
    try (OutputStream out = Files.newOutputStream(file)) {
      // JDOM's pretty format ends lines with \r\n; the platform's JDOMUtil writes \n.
      new XMLOutputter(Format.getPrettyFormat()).output(document, out);
    }
  }
}
