/*
 * Checks related-file navigation between HTML pages and stylesheets. css() and stylesheet() build
 * stylesheet files and their import lists, and importOf() makes an import that resolves to given
 * files. tag() and attribute() build an XML tree in which each attribute value has one reference
 * resolving to a target file. The tests expect a page to relate to stylesheets linked with
 * rel="stylesheet" and to those imported from a style tag, but not to an icon link. A stylesheet
 * should list each import only once as a related item in the "HTML" group, and a bare stylesheet
 * element that is not a file should get no items.
 */
package com.intellij.navigation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class CssRelatedFilesTest {
  /**
   * One empty project shared by every stub file.
   */
  private static final Project PROJECT = new Project() {};

  /**
   * The stylesheet is built once, so each call of getStylesheet returns the same object.
   */
  private static StylesheetFile css(String name, CssImport... imports) {
    CssStylesheet stylesheet = stylesheet(imports);
    return new StylesheetFile() {
      @Override
      public CssStylesheet getStylesheet() { return stylesheet; }

      @Override
      public String getName() { return name; }

      @Override
      public VirtualFile getVirtualFile() { return null; }

      @Override
      public Project getProject() { return PROJECT; }
    };
  }

  private static CssStylesheet stylesheet(CssImport... imports) {
    return new CssStylesheet() {
      @Override
      public List<CssImport> getImports() { return List.of(imports); }

      @Override
      public CssRulesetList getRulesetList() { return null; }
    };
  }

  private static CssImport importOf(PsiFile... targets) {
    return new CssImport() {
      // No URI text or elements; the target comes only from resolve, which returns every given
      // file.
      @Override
      public String[] getUriStrings() { return new String[0]; }

      @Override
      public PsiElement[] getUriElements() { return PsiElement.EMPTY_ARRAY; }

      @Override
      public boolean isScreen() { return true; }

      @Override
      public java.util.Set<com.intellij.psi.css.descriptor.CssMediaType> getMediaTypes() {
        return java.util.Set.of(com.intellij.psi.css.descriptor.CssMediaType.SCREEN);
      }

      @Override
      public PsiFile[] resolve() { return targets; }
    };
  }

  /**
   * Sub-tags and children are passed separately; the html tag passes the same tags as both, and
   * the style tag passes its stylesheet only as a child.
   */
  private static XmlTag tag(String name, List<XmlAttribute> attributes, PsiElement[] children, XmlTag... subTags) {
    return new XmlTag() {
      @Override
      public String getName() { return name; }

      @Override
      public XmlAttribute[] getAttributes() { return attributes.toArray(new XmlAttribute[0]); }

      @Override
      public XmlTag[] getSubTags() { return subTags; }

      @Override
      public PsiElement[] getChildren() { return children; }
    };
  }

  /**
   * The value element has one reference resolving to target; rel attributes pass null, since they
   * point at no file.
   */
  private static XmlAttribute attribute(String name, String value, PsiFile target) {
    XmlAttributeValue valueElement = new XmlAttributeValue() {
      @Override
      public String getValue() { return value; }

      @Override
      public PsiReference[] getReferences() {
        // Kept because inside the anonymous PsiReference below, this means the reference, not the
        // value element.
        XmlAttributeValue self = this;
        return new PsiReference[]{new PsiReference() {
          @Override
          public PsiElement getElement() { return self; }

          @Override
          public PsiElement resolve() { return target; }
        }};
      }
    };
    return new XmlAttribute() {
      @Override
      public String getName() { return name; }

      @Override
      public XmlAttributeValue getValueElement() { return valueElement; }
    };
  }

  @Test
  void htmlFileIsRelatedToLinkedAndImportedStylesheets() {
    StylesheetFile linked = css("linked.css");
    StylesheetFile imported = css("imported.css");
    StylesheetFile icon = css("icon.css");
    XmlTag link = tag("link", List.of(attribute("rel", "stylesheet", null), attribute("href", "linked.css", linked)),
                      new PsiElement[0]);
    XmlTag iconLink = tag("link", List.of(attribute("rel", "icon", null), attribute("href", "icon.css", icon)),
                          new PsiElement[0]);
    // The style tag's only child is an inline stylesheet whose one import resolves to
    // imported.css.
    XmlTag style = tag("style", List.of(), new PsiElement[]{stylesheet(importOf(imported))});
    XmlTag html = tag("html", List.of(), new PsiElement[]{link, iconLink, style}, link, iconLink, style);
    XmlFile page = new XmlFile() {
      @Override
      public XmlTag getRootTag() { return html; }

      @Override
      public PsiElement[] getChildren() { return new PsiElement[]{html}; }

      @Override
      public String getName() { return "index.html"; }

      @Override
      public VirtualFile getVirtualFile() { return null; }

      @Override
      public Project getProject() { return PROJECT; }
    };

    Set<PsiFile> related = new HashSet<>();
    new CssRelatedToHtmlFilesContributor().fillRelatedFiles(page, related);
    // icon.css is reachable through href but its link has rel="icon", so only the linked and
    // imported stylesheets count.
    assertEquals(Set.of(linked, imported), related);
  }

  @Test
  void stylesheetGetsItsImportsAsRelatedItemsOnce() {
    StylesheetFile base = css("base.css");
    // base.css is imported twice, yet appears as one item.
    StylesheetFile main = css("main.css", importOf(base), importOf(base));

    List<? extends GotoRelatedItem> items = new CssGotoRelatedProvider().getItems(main);
    assertEquals(1, items.size());
    assertSame(base, items.get(0).getElement());
    assertEquals("HTML", items.get(0).getGroup());
  }

  @Test
  void nonStylesheetFilesHaveNoRelatedItems() {
    // The stylesheet element inside a file, not the file, so there is nothing to relate.
    PsiElement plain = css("x.css").getStylesheet();
    assertTrue(new CssGotoRelatedProvider().getItems(plain).isEmpty());
  }
}
