package com.intellij.jsp.jspJava;

import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.jsp.jspJava.JspCodeBlock;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspElementType;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspHolderMethodImplTest {
  private static final class Block extends CompositePsiElement implements JspCodeBlock {
    Block() { super(JspElementType.JSP_CODE_BLOCK); }
    @Override public List<PsiElement> getLocalDeclarations() { return List.of(); }
  }

  private final PsiManager myManager = PsiManager.getInstance(new Project() { });
  private final JspClassImpl myClass = new JspClassImpl();
  private final JspHolderMethodImpl myMethod = new JspHolderMethodImpl();
  private final Block myBlock = new Block();

  /** The holder method of a page whose page directive has the attributes; the page's Java view holds its class. */
  private JspHolderMethodImpl pageMethod(Map<String, String> pageDirective) {
    XmlTag directive = new XmlTag() {
      @Override public String getName() { return "jsp:directive.page"; }
      @Override public String getAttributeValue(String name) { return pageDirective.get(name); }
    };
    PsiFile[] files = new PsiFile[2];
    FileViewProvider viewProvider = new FileViewProvider() {
      @Override public PsiManager getManager() { return myManager; }
      @Override public VirtualFile getVirtualFile() { return null; }
      @Override public Language getBaseLanguage() { return NewJspLanguage.getInstance(); }
      @Override public PsiFile getPsi(Language target) { return target == JavaLanguage.INSTANCE ? files[1] : files[0]; }
    };
    files[0] = new JspFile() {
      @Override public String getName() { return "index.jsp"; }
      @Override public PsiManager getManager() { return myManager; }
      @Override public FileViewProvider getViewProvider() { return viewProvider; }
      @Override public PsiClass getJavaClass() { return myClass; }
      @Override public XmlTag[] getDirectiveTags(JspDirectiveKind kind, boolean searchInIncludes) {
        return kind == JspDirectiveKind.PAGE ? new XmlTag[]{directive} : XmlTag.EMPTY;
      }
      @Override public XmlTag createDirective(XmlTag context, JspDirectiveKind kind) { return null; }
      @Override public boolean isTagPage() { return false; }
    };
    files[1] = new PsiJavaFile() {
      @Override public PsiManager getManager() { return myManager; }
      @Override public FileViewProvider getViewProvider() { return viewProvider; }
      @Override public PsiClass[] getClasses() { return new PsiClass[]{myClass}; }
    };
    FileElement root = new FileElement(JspElementType.JSP_JAVA_DECLARATIONS_ROOT, node -> files[1]);
    root.rawAddChildren(myClass);
    myClass.rawAddChildren(myMethod);
    myMethod.rawAddChildren(myBlock);
    return myMethod;
  }

  private static List<String> declarations(PsiMethod method, String stopAt) {
    List<String> names = new ArrayList<>();
    boolean completed = method.processDeclarations((element, state) -> {
      names.add(((PsiVariable)element).getName());
      return !((PsiVariable)element).getName().equals(stopAt);
    }, ResolveState.initial(), null, method);
    if (!completed) names.add("(stopped)");
    return names;
  }

  @Test
  void theHolderMethodIsTheServiceMethodOfThePageClass() {
    JspHolderMethodImpl method = pageMethod(Map.of());
    assertSame(myClass, method.getParent());
    assertSame(myClass, method.getContainingClass());
    assertSame(method, myClass.getHolderMethod());
    assertEquals("index", myClass.getName());
    assertEquals("jsp_service_method", method.getName());
    assertSame(PsiType.VOID, method.getReturnType());
    assertSame(myBlock, method.getBody());
    PsiParameter[] parameters = method.getParameterList().getParameters();
    assertEquals("request: javax.servlet.http.HttpServletRequest, response: javax.servlet.http.HttpServletResponse",
                 parameters[0].getName() + ": " + parameters[0].getType().getCanonicalText() + ", "
                 + parameters[1].getName() + ": " + parameters[1].getType().getCanonicalText());
    PsiJavaCodeReferenceElement[] thrown = method.getThrowsList().getReferenceElements();
    assertEquals(List.of("java.io.IOException", "javax.servlet.ServletException"), List.of(thrown[0].getText(), thrown[1].getText()));
    assertThrows(IncorrectOperationException.class, () -> method.setName("other"));
  }

  @Test
  void anErrorPageSeesTheExceptionAndASessionlessPageNoSession() {
    assertEquals(List.of("request", "response", "jspContext", "application", "out", "config", "page", "exception", "session", "pageContext"),
                 declarations(pageMethod(Map.of("isErrorPage", "true")), null));
    assertEquals(List.of("request", "response", "jspContext", "application", "out", "config", "page", "pageContext"),
                 declarations(new JspHolderMethodImplTest().pageMethod(Map.of("session", "false")), null));
    assertEquals(List.of("request", "response", "jspContext", "application", "out", "(stopped)"),
                 declarations(new JspHolderMethodImplTest().pageMethod(Map.of()), "out"));
  }
}
