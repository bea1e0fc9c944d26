package com.intellij.jsp.source;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.jsp.JspImplicitVariable;

import javax.swing.Icon;

/**
 * A variable that expressions of a page can use without a declaration in the page: an implicit object, a variable a
 * tag declares, or one a framework offers. It lives in the scope element it was made for.
 */
public class ELImplicitVariable implements JspImplicitVariable {
  private final PsiElement myScope;
  private final String myName;
  private final String myTypeText;
  /**
   * Not final, so it can be filled from myTypeText on the first getType call when a constructor
   * was given only text.
   */
  private PsiType myType;
  /** The element that declares the variable, or null when nothing does. */
  protected final PsiElement myDeclaration;
  /** The JSP variable scope: NESTED, AT_BEGIN or AT_END. */
  private final String myRange;

  public ELImplicitVariable(PsiElement scope, String name, PsiType type, PsiElement declaration, String range) {
    myScope = scope;
    myName = name;
    myType = type;
    // A null type leaves the text null too, so getType returns null and never parses anything.
    myTypeText = type == null ? null : type.getCanonicalText();
    myDeclaration = declaration;
    myRange = range;
  }

  /** A variable declared by a file (a tag file, a page): it is seen from the declaration on. */
  public ELImplicitVariable(PsiElement scope, String name, PsiType type, PsiFile declarationFile) {
    this(scope, name, type, declarationFile, "AT_BEGIN");
  }

  /** As above, with the type as its text, made into a type when first asked for. */
  public ELImplicitVariable(PsiElement scope, String name, String type, PsiFile declarationFile) {
    myScope = scope;
    myName = name;
    myTypeText = type;
    myDeclaration = declarationFile;
    myRange = "AT_BEGIN";
  }

  /** A variable an element declares, with the type as its text, made into a type when first asked for. */
  public ELImplicitVariable(PsiElement scope, String name, String type, PsiElement declaration, String range) {
    myScope = scope;
    myName = name;
    myTypeText = type;
    myDeclaration = declaration;
    myRange = range;
  }

  @Override
  public String getName() {
    return myName;
  }

  public PsiType getType() {
    // Parsed once and then kept. It is parsed against the scope so names resolve as the scope sees
    // them. With no text the type stays null.
    if (myType == null && myTypeText != null) {
      myType = JavaPsiFacade.getElementFactory(getProject()).createTypeFromText(myTypeText, myScope);
    }
    return myType;
  }

  public String getRange() {
    return myRange;
  }

  public PsiElement getDeclaration() {
    return myDeclaration;
  }

  public PsiElement getDeclarationScope() {
    return myScope;
  }

  /**
   * Project, file, parent and validity all come from the scope element, so the variable lives and
   * dies with it.
   */
  @Override
  public Project getProject() {
    return myScope.getProject();
  }

  @Override
  public PsiFile getContainingFile() {
    return myScope.getContainingFile();
  }

  @Override
  public PsiElement getParent() {
    return myScope;
  }

  @Override
  public String getText() {
    // The variable has no source text of its own, so its text is its name.
    return myName;
  }

  @Override
  public boolean isValid() {
    return myScope.isValid();
  }

  @Override
  public PsiElement getNavigationElement() {
    return myDeclaration != null ? myDeclaration : this;
  }

  /**
   * Null, since the variable has no icon of its own; getLocationString is null for the same
   * reason.
   */
  public Icon getIcon(boolean open) {
    return null;
  }

  public String getLocationString() {
    return null;
  }

  @Override
  public String toString() {
    return "ELImplicitVariable:" + myName;
  }
}
