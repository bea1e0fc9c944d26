package com.intellij.jsp.codeInspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jsp.impl.CustomTagDescriptorBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.jsp.jspXml.JspScriptlet;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.xml.XmlElementDescriptor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspTagBodyContentInspectionTest {
  private static final class Tag implements XmlTag {
    final List<XmlTagChild> children = new ArrayList<>();
    private final String myNamespace;
    private final XmlElementDescriptor myDescriptor;

    Tag(String namespace, int contentType) {
      myNamespace = namespace;
      myDescriptor = contentType < 0 ? null : new CustomTagDescriptorBase() {
        @Override
        public int getContentType() {
          return contentType;
        }
      };
    }

    Tag add(XmlTagChild child) {
      children.add(child);
      if (child instanceof Child element) element.parent = this;
      return this;
    }

    @Override
    public String getName() {
      return "t:tag";
    }

    @Override
    public String getNamespace() {
      return myNamespace;
    }

    @Override
    public XmlElementDescriptor getDescriptor() {
      return myDescriptor;
    }

    @Override
    public XmlTagValue getValue() {
      return () -> children.toArray(XmlTagChild.EMPTY_ARRAY);
    }

    @Override
    public PsiElement getFirstChild() {
      return children.isEmpty() ? null : children.get(0);
    }
  }

  private abstract static class Child implements XmlTagChild {
    Tag parent;

    @Override
    public PsiElement getParent() {
      return parent;
    }

    @Override
    public PsiElement getNextSibling() {
      int index = parent.children.indexOf(this);
      return index + 1 < parent.children.size() ? parent.children.get(index + 1) : null;
    }

    @Override
    public void delete() {
      parent.children.remove(this);
    }
  }

  private static final class Scriptlet extends Child implements JspScriptlet {
  }

  private static final class Text extends Child implements XmlText {
    private final String myValue;

    Text(String value) {
      myValue = value;
    }

    @Override
    public String getValue() {
      return myValue;
    }
  }

  private static XmlText text(String value) {
    return new Text(value);
  }

  private static List<ProblemDescriptor> inspect(XmlTag tag) {
    ProblemsHolder holder = new ProblemsHolder();
    tag.accept(new JspTagBodyContentInspection().buildVisitor(holder, true));
    return holder.getResults();
  }

  @Test
  void emptyContentTagWithTextIsReported() {
    List<ProblemDescriptor> problems = inspect(new Tag("", 0).add(text(" hello ")));
    assertEquals(1, problems.size());
    assertEquals("No content allowed inside tags with empty content type", problems.get(0).getDescriptionTemplate());
  }

  @Test
  void emptyContentTagMayHoldBlanksAndJspActions() {
    assertEquals(List.of(), inspect(new Tag("", 0).add(text("  \n")).add(new Tag("http://java.sun.com/JSP/Page", -1))));
    assertEquals(1, inspect(new Tag("", 0).add(new Tag("http://example.org/other", -1))).size());
  }

  @Test
  void scriptletsInScriptlessTagAreReportedAndRemoved() {
    Tag tag = new Tag("", 101).add(new Scriptlet()).add(text("x")).add(new Scriptlet());
    List<ProblemDescriptor> problems = inspect(tag);
    assertEquals(2, problems.size());
    assertEquals("Scripting not allowed inside tags with scriptless content type", problems.get(0).getDescriptionTemplate());

    LocalQuickFix fix = (LocalQuickFix)problems.get(0).getFixes()[0];
    assertEquals("Remove scriptlet(s)", fix.getFamilyName());
    fix.applyFix(null, problems.get(0));
    assertEquals(1, tag.children.size());
  }

  @Test
  void tagsOfOtherDescriptorsAreLeftAlone() {
    assertEquals(List.of(), inspect(new Tag("", -1).add(text("x"))));
  }
}
