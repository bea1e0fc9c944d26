/*
 * Tests that a TLD descriptor reads its URI, default prefix, tags and functions from stub tags.
 * Every stub tag belongs to one file named my.tld and holds a single text child, so values arrive
 * with the padding the test puts in. The expected results show trimming, tags and tag files
 * sharing one set of names, entries with an empty name dropped, and a later function of the same
 * name replacing an earlier one.
 */
package com.intellij.jsp.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.xml.XmlElementDescriptor;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TldDescriptorImplTest {
  private static final Project PROJECT = new Project() {
  };

  private static final XmlFile FILE = new XmlFile() {
    @Override
    public String getName() {
      return "my.tld";
    }

    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }

    @Override
    public Project getProject() {
      return PROJECT;
    }
  };

  /**
   * A tag with the given sub-tags, whose value is one child holding the given text, contained in
   * FILE.
   */
  private static XmlTag tag(String name, String text, XmlTag... subTags) {
    return new XmlTag() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public XmlTag[] getSubTags() {
        return subTags;
      }

      @Override
      public XmlTagValue getValue() {
        XmlTagChild child = new XmlTagChild() {
          @Override
          public String getText() {
            return text;
          }
        };
        // The tag value is a lambda that returns an array holding just that child.
        return () -> new XmlTagChild[]{child};
      }

      @Override
      public PsiFile getContainingFile() {
        return FILE;
      }
    };
  }

  private static XmlTag named(String kind, String name, XmlTag... more) {
    XmlTag[] subTags = new XmlTag[more.length + 1];
    // The name is padded with spaces so that the descriptor's trimming is exercised.
    subTags[0] = tag("name", " " + name + " ");
    System.arraycopy(more, 0, subTags, 1, more.length);
    return tag(kind, "", subTags);
  }

  @Test
  void aTldDeclaresItsUriPrefixTagsAndFunctions() {
    XmlTag root = tag("taglib", "",
                      tag("tlib-version", "1.1"),
                      tag("shortname", " fmt "),
                      tag("uri", " http://example.com/fmt "),
                      named("tag", "message", tag("tag-class", "example.MessageTag")),
                      named("tag", "date"),
                      named("tag-file", "date", tag("path", "/WEB-INF/tags/date.tag")),
                      named("tag-file", ""),
                      named("function", "upper", tag("function-class", "example.Fn"), tag("function-signature", "String upper(String)")),
                      named("function", "lower"),
                      named("function", "upper", tag("function-class", "example.Fn2")));
    TldDescriptorImpl descriptor = new TldDescriptorImpl(root);

    assertEquals("http://example.com/fmt", descriptor.getUri());
    assertEquals("fmt", descriptor.getDefaultPrefix());
    assertEquals("my.tld", descriptor.getName());
    assertSame(FILE, descriptor.getDeclarationFile());

    XmlElementDescriptor[] tags = descriptor.getRootElementsDescriptors(null);
    // The tag file named date takes the place of the tag date instead of adding a third entry, and
    // the tag file with an empty name is left out.
    assertEquals(List.of("message", "date"), Arrays.stream(tags).map(XmlElementDescriptor::getName).toList());
    assertInstanceOf(TldTagDescriptorImpl.class, descriptor.getElementDescriptor("message"));
    assertInstanceOf(TldTagFileDescriptorImpl.class, descriptor.getElementDescriptor("date"));
    assertNull(descriptor.getElementDescriptor(""));

    // The second function named upper keeps the first one's position, so the names are upper then
    // lower and the count is 2, while its class Fn2 replaces Fn.
    assertArrayEquals(new String[]{"upper", "lower"}, descriptor.getFunctionNames());
    assertEquals(2, descriptor.getFunctionsCount());
    assertEquals("example.Fn2", ((FunctionDescriptorImpl)descriptor.getFunctionDescriptor("upper")).getFunctionClass());
  }

  @Test
  void aTldWithoutShortNameOrUriHasNeither() {
    // A short name made only of blanks gives no prefix, and with no uri tag the URI is null.
    TldDescriptorImpl descriptor = new TldDescriptorImpl(tag("taglib", "", tag("short-name", "  ")));
    assertNull(descriptor.getDefaultPrefix());
    assertNull(descriptor.getUri());
    assertEquals(0, descriptor.getRootElementsDescriptors(null).length);
  }
}
