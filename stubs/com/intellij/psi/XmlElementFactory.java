// Stand-in for the IDE platform's XmlElementFactory: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import java.util.Arrays;

public final class XmlElementFactory {
  private static final XmlElementFactory INSTANCE = new XmlElementFactory();

  /**
   * The project is ignored and one shared factory is returned, whereas the platform gives each
   * project its own factory as a service.
   */
  public static XmlElementFactory getInstance(Project project) {
    return INSTANCE;
  }

  /** The elements of the HTML schema. */
  private static final String[] HTML_ELEMENTS = ("a abbr address area article aside audio b base bdi bdo blockquote body br button canvas " +
    "caption cite code col colgroup data datalist dd del details dfn dialog div dl dt em embed fieldset figcaption figure footer form " +
    "h1 h2 h3 h4 h5 h6 head header hgroup hr html i iframe img input ins kbd label legend li link main map mark menu meta meter nav " +
    "noscript object ol optgroup option output p picture pre progress q rp rt ruby s samp script search section select slot small " +
    "source span strong style sub summary sup table tbody td template textarea tfoot th thead time title tr track u ul var video wbr").split(" ");

  /** A tag of the name the text starts with; its descriptor's namespace is the HTML schema, which knows the HTML elements. */
  public XmlTag createHTMLTagFromText(String text) {
    // Only the tag name is taken from the text, and attributes and content are dropped, whereas
    // the platform parses the whole text into a tag. Text that does not start with a tag keeps all
    // of itself as the name.
    String name = text.replaceFirst("^<([\\w-]+).*$", "$1");
    XmlNSDescriptor html = new XmlNSDescriptor() {
      @Override
      public XmlElementDescriptor[] getAllElementsDescriptors(XmlDocument document) {
        return Arrays.stream(HTML_ELEMENTS).map(element -> new XmlElementDescriptor() {
          @Override
          public String getName() {
            return element;
          }
        }).toArray(XmlElementDescriptor[]::new);
      }
    };
    XmlFile file = new XmlFile() {};
    return new XmlTag() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public XmlElementDescriptor getDescriptor() {
        return new XmlElementDescriptor() {
          @Override
          public String getName() {
            return name;
          }

          @Override
          public XmlNSDescriptor getNSDescriptor() {
            return html;
          }
        };
      }

      @Override
      public PsiFile getContainingFile() {
        return file;
      }
    };
  }
}
