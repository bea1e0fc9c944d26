package com.intellij.jsp.extractTag;

import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ExtractJspTagHandlerTest {
  private static final class Tag implements XmlTag {
    final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();
    final List<PsiElement> children = new ArrayList<>();

    Tag(String name, String... attributeValues) {
      this.name = name;
      for (int i = 0; i < attributeValues.length; i += 2) attributes.put(attributeValues[i], attributeValues[i + 1]);
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public String getAttributeValue(String name) {
      return attributes.get(name);
    }

    @Override
    public XmlAttribute setAttribute(String name, String value) {
      attributes.put(name, value);
      return null;
    }

    @Override
    public PsiElement getFirstChild() {
      return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
      children.add(anchor == null ? children.size() : children.indexOf(anchor), element);
      return element;
    }
  }

  private static BaseJspFile page(Language language, XmlTag... taglibs) {
    return new BaseJspFile() {
      @Override
      public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
        return directiveKind == JspDirectiveKind.TAGLIB ? taglibs : XmlTag.EMPTY;
      }

      @Override
      public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
        return new Tag("jsp:directive." + directiveKind.name().toLowerCase());
      }

      @Override
      public boolean isTagPage() {
        return false;
      }

      @Override
      public Language getLanguage() {
        return language;
      }

      @Override
      public String getName() {
        return "index.jsp";
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }
    };
  }

  private final ExtractJspTagHandler handler = new ExtractJspTagHandler();

  @Test
  void existingTaglibOfTheTagFolderGivesItsPrefix() {
    BaseJspFile file = page(NewJspLanguage.getInstance(), new Tag("taglib", "prefix", "c", "uri", "http://java.sun.com/jsp/jstl/core"),
                            new Tag("taglib", "prefix", "my", "tagdir", "/WEB-INF/tags/my"));
    assertEquals("my", handler.getExistingPrefix(file, "/WEB-INF/tags/my"));
    assertNull(handler.getExistingPrefix(file, "/WEB-INF/tags/other"));
  }

  @Test
  void declarationIsATaglibDirectiveAtTheTopOfThePage() {
    Tag root = new Tag("jsp:root");
    Tag body = new Tag("body");
    root.children.add(body);
    handler.addDeclaration(root, page(NewJspLanguage.getInstance()), "my", "/WEB-INF/tags/my");

    Tag directive = (Tag)root.children.get(0);
    assertEquals("jsp:directive.taglib", directive.getName());
    assertEquals(Map.of("prefix", "my", "tagdir", "/WEB-INF/tags/my"), directive.attributes);
    assertSame(body, root.children.get(1));
  }

  @Test
  void onlyJspPagesInStandardSyntaxAreHandled() {
    assertTrue(handler.acceptFile(page(NewJspLanguage.getInstance())));
    assertFalse(handler.acceptFile(page(new Language("JSPX") {})));
    assertEquals("tag", handler.getTagExtension());
  }

  @Test
  void tagFilesMustLieUnderTheTagsFolder() {
    assertNull(handler.validateLocation("/app/web/WEB-INF/tags"));
    assertNull(handler.validateLocation("/app/web/WEB-INF/tags/my"));
    assertEquals("Tag files should be located under '/WEB-INF/tags' directory", handler.validateLocation("/app/web/WEB-INF/tagsx"));
    assertEquals("/app/web/WEB-INF/tags", handler.guessLocation(new VirtualFile() {
      @Override
      public String getName() {
        return "web";
      }

      @Override
      public String getPath() {
        return "/app/web";
      }

      @Override
      public boolean isDirectory() {
        return true;
      }

      @Override
      public VirtualFile getParent() {
        return null;
      }
    }));
  }
}
