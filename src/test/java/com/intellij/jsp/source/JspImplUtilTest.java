package com.intellij.jsp.source;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import javax.servlet.jsp.tagext.TagData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspImplUtilTest {
  private static final Project PROJECT = new Project() {};

  private static XmlTag tag(String name, String... attributeValues) {
    Map<String, String> values = new LinkedHashMap<>();
    for (int i = 0; i < attributeValues.length; i += 2) values.put(attributeValues[i], attributeValues[i + 1]);
    return new XmlTag() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public XmlAttribute[] getAttributes() {
        return values.entrySet().stream().map(e -> (XmlAttribute)new XmlAttribute() {
          @Override
          public String getName() {
            return e.getKey();
          }

          @Override
          public String getValue() {
            return e.getValue();
          }

          @Override
          public XmlAttributeValue getValueElement() {
            return new XmlAttributeValue() {
              @Override
              public String getValue() {
                return e.getValue();
              }
            };
          }
        }).toArray(XmlAttribute[]::new);
      }
    };
  }

  private static JspFile file(Language language, boolean tagPage, List<XmlTag> attributes, List<XmlTag> pageDirectives) {
    return new JspFile() {
      @Override
      public PsiClass getJavaClass() {
        return null;
      }

      @Override
      public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
        List<XmlTag> tags = directiveKind == JspDirectiveKind.ATTRIBUTE ? attributes : directiveKind == JspDirectiveKind.PAGE ? pageDirectives : List.of();
        return tags.toArray(XmlTag.EMPTY);
      }

      @Override
      public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
        return null;
      }

      @Override
      public boolean isTagPage() {
        return tagPage;
      }

      @Override
      public Language getLanguage() {
        return language;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public PsiManager getManager() {
        return new PsiManager() {
          @Override
          public Project getProject() {
            return PROJECT;
          }
        };
      }
    };
  }

  private static List<String> names(List<JspImplicitVariable> variables) {
    List<String> result = new ArrayList<>();
    for (JspImplicitVariable variable : variables) {
      result.add(variable.getName() + ":" + ((ELImplicitVariable)variable).getType().getCanonicalText());
    }
    return result;
  }

  @Test
  void tagDataHoldsTheActionsAttributes() {
    TagData data = JspImplUtil.getTagData(tag("c:out", "value", "${x}", "escapeXml", "false"));
    assertEquals("${x}", data.getAttributeString("value"));
    assertEquals("false", data.getAttributeString("escapeXml"));
  }

  @Test
  void pagesHaveOnlyThePageContext() {
    JspFile page = file(NewJspLanguage.getInstance(), false, List.of(tag("attribute", "name", "ignored")), List.of());
    List<JspImplicitVariable> variables = new ArrayList<>();
    JspImplUtil.addSharedImplicitVars(page, page, variables);
    assertEquals(List.of("pageContext:javax.servlet.jsp.PageContext"), names(variables));
  }

  @Test
  void tagFilesAlsoHaveTheirAttributesAndDynamicAttributes() {
    JspFile tagFile = file(NewJspLanguage.getInstance(), true,
                           List.of(tag("attribute", "name", "title"), tag("attribute", "name", "count", "type", "java.lang.Integer"),
                                   tag("attribute", "type", "nameless")),
                           List.of(tag("page"), tag("tag", "dynamic-attributes", "extra")));
    List<JspImplicitVariable> variables = new ArrayList<>();
    JspImplUtil.addSharedImplicitVars(tagFile, tagFile, variables);
    assertEquals(List.of("pageContext:javax.servlet.jsp.PageContext", "title:java.lang.String", "count:java.lang.Integer",
                         "extra:java.util.Map<java.lang.String,java.lang.String>"), names(variables));
  }

  @Test
  void unambiguousImportsAreAddedInJspAndJspxWhenSwitchedOn() {
    JspReferenceImporter importer = new JspReferenceImporter();
    JspFile jsp = file(NewJspLanguage.getInstance(), false, List.of(), List.of());
    assertFalse(importer.isAddUnambiguousImportsOnTheFlyEnabled(jsp));
    CodeInsightSettings.getInstance().JSP_ADD_UNAMBIGIOUS_IMPORTS_ON_THE_FLY = true;
    try {
      assertTrue(importer.isAddUnambiguousImportsOnTheFlyEnabled(jsp));
      assertTrue(importer.isAddUnambiguousImportsOnTheFlyEnabled(file(JspxLanguageImpl.INSTANCE, false, List.of(), List.of())));
      assertFalse(importer.isAddUnambiguousImportsOnTheFlyEnabled(file(new Language("HTML") {}, false, List.of(), List.of())));
    }
    finally {
      CodeInsightSettings.getInstance().JSP_ADD_UNAMBIGIOUS_IMPORTS_ON_THE_FLY = false;
    }
  }
}
