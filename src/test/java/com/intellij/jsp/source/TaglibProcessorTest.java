/*
 * Feeds files to TaglibProcessor.FindTagLibByUriProcessor one at a time through execute, with a
 * FactoryMap shared across calls. The test checks when the processor stops, what it stores as its
 * result, which file the map keeps per URI, and which names it treats as taglibs.
 */
package com.intellij.jsp.source;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.FactoryMap;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TaglibProcessorTest {
  /**
   * Each stub file has a name and a null virtual file, and nothing else is needed.
   */
  private static XmlFile file(String name) {
    return new XmlFile() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }
    };
  }

  private static final class UriMap extends FactoryMap<String, XmlFile> {
    UriMap() {
      // The factory yields null for any absent key.
      super(uri -> null);
    }
  }

  @Test
  void findByUriStopsAtTheMatchAndKeepsTheFirstFileOfEachUri() {
    UriMap map = new UriMap();
    XmlFile first = file("a.tld");
    XmlFile wanted = file("b.tld");
    TaglibProcessor.FindTagLibByUriProcessor processor = new TaglibProcessor.FindTagLibByUriProcessor("u2", null);
    // Returning true means "keep going". The second file for u1 still returns true, but it must
    // not replace the first one in the map.
    assertTrue(processor.execute("u1", first, map));
    assertTrue(processor.execute("u1", file("again.tld"), map));
    // Reaching the wanted URI returns false to stop the search and stores that file as the result.
    assertFalse(processor.execute("u2", wanted, map));
    assertSame(wanted, processor.result);
    assertSame(first, map.get("u1"));
    // Taglib detection is by the .tld extension alone.
    assertTrue(processor.isTaglib("c.tld"));
    assertFalse(processor.isTaglib("c.xml"));
  }
}
