/*
 * Tests the taglib file index: what its indexer maps from file text, how a value survives the
 * externalizer, and how TldProcessorFactory filters indexed resources. Small stubs stand in for
 * FileContent and VirtualFile, and each supplies only the one or two methods the code under test
 * reads.
 */
package com.intellij.jsp.source;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.FileContent;
import com.intellij.xml.index.IndexedRelevantResource;
import com.intellij.xml.index.ResourceRelevance;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class TaglibIndexTest {
  /**
   * Runs a fresh index's indexer on content that exposes only its text, and returns the
   * URI-to-info map it produces.
   */
  private static Map<String, TaglibIndex.TaglibInfo> index(String text) {
    return new TaglibIndex().getIndexer().map(new FileContent() {
      @Override
      public CharSequence getContentAsText() {
        return text;
      }
    });
  }

  /**
   * A file stub exposing just a name and the path "/" plus that name.
   */
  private static VirtualFile file(String name) {
    return new VirtualFile() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getPath() {
        return "/" + name;
      }
    };
  }

  @Test
  void aTldIsIndexedUnderItsUriWithItsShortNameAndVersion() throws IOException {
    Map<String, TaglibIndex.TaglibInfo> map = index(
      "<taglib><taglib-version>1.2</taglib-version><short-name>my</short-name><uri> http://example.com/my </uri><tag/></taglib>");
    assertEquals(List.of("http://example.com/my"), List.copyOf(map.keySet()));
    TaglibIndex.TaglibInfo info = map.get("http://example.com/my");
    assertEquals("my", info.getShortName());
    assertEquals("1.2", info.getVersion());
    // With no wrapping class in the file, the info holds an empty string rather than null.
    assertEquals("", info.getWrappingClass());

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Saving and then reading back through the externalizer must produce an equal info, so every
    // field takes part in the round trip.
    new TaglibIndex().getValueExternalizer().save(new DataOutputStream(bytes), info);
    assertEquals(info, new TaglibIndex().getValueExternalizer().read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
  }

  @Test
  void theTlibVersionOfAStandardTldIsIndexed() {
    // Standard TLDs name the version element tlib-version, and it is read the same way as
    // taglib-version.
    assertEquals("2.1", index("<taglib><tlib-version>2.1</tlib-version><short-name>c</short-name><uri>http://example.com/c</uri></taglib>")
      .get("http://example.com/c").getVersion());
  }

  @Test
  void otherXmlAndWrappedFaceletsLibrariesAreNotIndexed() {
    // A root other than a tag library yields no entry, even when it contains a uri element.
    assertTrue(index("<web-app><uri>http://example.com/x</uri></web-app>").isEmpty());
    // A facelets library backed by a library class is skipped, while one declaring a namespace
    // yields exactly one entry.
    assertTrue(index("<facelet-taglib><library-class>com.sun.facelets.tag.ui.UILibrary</library-class></facelet-taglib>").isEmpty());
    assertEquals(1, index("<facelet-taglib><namespace>http://example.com/f</namespace></facelet-taglib>").size());
  }

  @Test
  void standardResourcesAreDroppedAndFaceletsTaglibsOnlyWhileAnotherRemains() {
    TaglibIndex.TaglibInfo info = index("<taglib><uri>u</uri></taglib>").get("u");
    List<IndexedRelevantResource<String, TaglibIndex.TaglibInfo>> resources = new ArrayList<>(List.of(
      new IndexedRelevantResource<>(file("std.tld"), "u", info, ResourceRelevance.STANDARD),
      new IndexedRelevantResource<>(file("a.taglib.xml"), "u", info, ResourceRelevance.SOURCE),
      new IndexedRelevantResource<>(file("b.taglib.xml"), "u", info, ResourceRelevance.LIBRARY)));
    // processResources edits the list in place, which is why the resources are copied into a
    // mutable ArrayList. The factory is requested with a null argument.
    TldProcessorFactory.getFactory(null).processResources(resources);
    // Of the three, only the LIBRARY-relevance facelets file is expected to remain. The STANDARD
    // entry is dropped, and a.taglib.xml is dropped while another entry is still left.
    assertEquals(1, resources.size());
    assertEquals("b.taglib.xml", resources.get(0).getFile().getName());
  }
}
