/*
 * Streaming NanoXml builder that pulls identifying data out of a tag library descriptor: the uri
 * (or the facelet namespace or library-class), the short name and the version. startElement marks
 * the document as a taglib when the root is taglib or facelet-taglib, and it stops parsing at any
 * element whose location falls outside those roots. endElement stops parsing as soon as the uri
 * element closes, so elements after it, such as a later short-name, are never read. The getters
 * are meant to be read once NanoXmlUtil.parseFile has returned.
 */
package com.intellij.jsp.source;

import com.intellij.util.xml.NanoXmlBuilder;
import com.intellij.util.xml.NanoXmlUtil;

import java.io.Reader;

import org.jetbrains.annotations.NonNls;

public class TaglibUriXmlBuilder extends NanoXmlUtil.BaseXmlBuilder {
  @NonNls private static final String TAGLIB_TAG = "taglib";
  @NonNls private static final String FACELET_TAGLIB_TAG = "facelet-taglib";
  @NonNls private static final String URI_TAG = "uri";
  @NonNls private static final String NAMESPACE_TAG = "namespace";
  @NonNls private static final String LIBRARY_CLASS_TAG = "library-class";

  private static final String TAGLIB_URI_LOCATION = NanoXmlUtil.createLocation(TAGLIB_TAG, URI_TAG);
  private static final String FACELET_NAMESPACE_LOCATION = NanoXmlUtil.createLocation(FACELET_TAGLIB_TAG, NAMESPACE_TAG);
  private static final String FACELET_NAMESPACE_LOCATION2 = NanoXmlUtil.createLocation(FACELET_TAGLIB_TAG, LIBRARY_CLASS_TAG);
  private static final String TAGLIB_LOCATION = NanoXmlUtil.createLocation(TAGLIB_TAG);
  private static final String FACELET_LOCATION = NanoXmlUtil.createLocation(FACELET_TAGLIB_TAG);

  private String myUri;
  private boolean myTagLib;
  private boolean myUriFound;
  private String myShortName;
  private String myVersion;

  public void addPCData(final Reader reader, final String systemID, final int lineNr) throws Exception {
    super.addPCData(reader, systemID, lineNr);
    if (isInUri()) {
      // Text is taken only while the location is one of the three uri paths, and surrounding
      // whitespace is trimmed, so a value padded with spaces and newlines is stored bare.
      myUri = readText(reader).trim();
    } else {
      String location = getLocation();
      // Both the hyphenated and the unhyphenated spellings of the short-name and version elements
      // are accepted.
      if (location.equals("taglib.short-name") || location.equals("taglib.shortname")) {
        myShortName = readText(reader).trim();
      } else if (location.equals("taglib.tlib-version") || location.equals("taglib.tlibversion") ||
                 location.equals("taglib.taglib-version") || location.equals("taglib.taglibversion")) {
        myVersion = readText(reader).trim();
      }
    }
  }

  public void startElement(final String name, final String nsPrefix, final String nsURI, final String systemID, final int lineNr) throws Exception {
    super.startElement(name, nsPrefix, nsURI, systemID, lineNr);
    final String location = getLocation();
    if (location.equals(TAGLIB_LOCATION) || location.equals(FACELET_LOCATION)) {
      myTagLib = true;
    }
    if (!location.startsWith(TAGLIB_LOCATION) && !location.startsWith(FACELET_LOCATION)) {
      NanoXmlBuilder.stop();
    }
  }

  public void endElement(final String name, final String nsPrefix, final String nsURI) throws Exception {
    if (isInUri()) {
      myUriFound = true;
      // An empty uri element produces no PCData, so myUri would still be null here; setting it to
      // the empty string keeps getUri non-null whenever isUriFound is true.
      if (myUri == null) {
        myUri = "";
      }
      stopAfterUriFound();
    }
    // The uri check runs before super.endElement, so getLocation still includes the element being
    // closed.
    super.endElement(name, nsPrefix, nsURI);
  }

  protected static void stopAfterUriFound() throws Exception {
    NanoXmlBuilder.stop();
  }

  private boolean isInUri() {
    return getLocation().equals(TAGLIB_URI_LOCATION) ||
           getLocation().equals(FACELET_NAMESPACE_LOCATION) ||
           getLocation().equals(FACELET_NAMESPACE_LOCATION2);
  }

  public boolean isTagLib() {
    return myTagLib;
  }

  public boolean isUriFound() {
    return myUriFound;
  }

  public String getUri() {
    return myUri;
  }

  public String getShortName() {
    return myShortName;
  }

  public String getVersion() {
    return myVersion;
  }
}
