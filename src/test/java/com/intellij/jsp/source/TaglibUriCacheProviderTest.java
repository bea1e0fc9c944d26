/*
 * Tests how TaglibUriCacheProvider finds a library's URI from file text, and how
 * TaglibUriXmlBuilder reads a TLD with the NanoXml parser. The XmlFile stub keeps user data in a
 * map, so a cached value stored by the provider can be read back, and isUpToDate can compare
 * against it.
 */
package com.intellij.jsp.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.NanoXmlUtil;
import org.junit.jupiter.api.Test;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class TaglibUriCacheProviderTest {
  private static final Project PROJECT = new Project() {};

  /**
   * The stub returns fixed text and a shared project. With a null virtual file, the provider has
   * only the text to work from.
   */
  private static XmlFile tld(String text) {
    return new XmlFile() {
      // This map backs getUserData and putUserData, so whatever the provider caches on the file
      // stays on that stub instance.
      private final Map<Key<?>, Object> myData = new HashMap<>();

      @Override
      public String getName() {
        return "c.tld";
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public Project getProject() {
        return PROJECT;
      }

      @Override
      public String getText() {
        return text;
      }

      @Override
      @SuppressWarnings("unchecked")
      public <T> T getUserData(Key<T> key) {
        return (T)myData.get(key);
      }

      @Override
      public <T> void putUserData(Key<T> key, T value) {
        myData.put(key, value);
      }
    };
  }

  @Test
  void findsTheUriOfATagLibrary() {
    // The URI has spaces around it, and the expected value is trimmed.
    XmlFile file = tld("<?xml version=\"1.0\"?>\n<taglib><tlib-version>1.1</tlib-version><short-name>c</short-name>" +
                       "<uri> http://java.sun.com/jsp/jstl/core </uri><tag><name>out</name></tag></taglib>");
    assertEquals("http://java.sun.com/jsp/jstl/core", TaglibUriCacheProvider.getUri(file));
    // After getUri has run, the cached entry matches the file, so it counts as up to date.
    assertTrue(TaglibUriCacheProvider.isUpToDate(file));
  }

  @Test
  void findsTheNamespaceOfAFaceletsTagLibrary() {
    // For a facelets library, the namespace element plays the part of the URI.
    assertEquals("http://example.org/ui", TaglibUriCacheProvider.getUri(tld("<facelet-taglib><namespace>http://example.org/ui</namespace></facelet-taglib>")));
  }

  @Test
  void otherFilesAndLibrariesWithoutUriHaveNone() {
    // A non-taglib root gives null even when it has a uri element, and a taglib without one gives
    // null as well.
    assertNull(TaglibUriCacheProvider.getUri(tld("<web-app><uri>http://example.org</uri></web-app>")));
    assertNull(TaglibUriCacheProvider.getUri(tld("<taglib><short-name>x</short-name></taglib>")));
  }

  @Test
  void emptyUriIsFoundAsEmpty() {
    // An empty uri element is found as "", which keeps it apart from the null of a library that
    // has no uri element.
    assertEquals("", TaglibUriCacheProvider.getUri(tld("<taglib><uri/></taglib>")));
  }

  @Test
  void builderReadsShortNameAndVersionBeforeTheUri() {
    TaglibUriXmlBuilder builder = new TaglibUriXmlBuilder();
    NanoXmlUtil.parse(new StringReader("<taglib><taglib-version>2.0</taglib-version><shortname>fn</shortname><uri>u</uri>" +
                                       "<short-name>late</short-name></taglib>"), builder);
    assertTrue(builder.isTagLib());
    assertEquals("2.0", builder.getVersion());
    assertEquals("fn", builder.getShortName());
    assertEquals("u", builder.getUri());
  }
}
