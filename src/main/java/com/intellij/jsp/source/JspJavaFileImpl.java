/*
 * Exposes the Java declarations root of a JSP or JSPX view provider as a Java file, so Java
 * resolution works inside the page. The single class and the import list are found as children of
 * the tree element by their JSP element types. The class array is cached in a volatile field and
 * dropped by clearCaches. Declarations resolve first through the base Java file processing, then
 * through context elements from JspContextManagerImpl. The package is always empty and cannot be
 * set, and the implicit imports are a fixed list of servlet and JSP packages.
 */
package com.intellij.jsp.source;

import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiPackageStatement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.PsiImplUtil;
import com.intellij.psi.impl.source.PsiJavaFileBaseImpl;
import com.intellij.psi.impl.source.jsp.jspJava.JspClass;
import com.intellij.psi.impl.source.jsp.jspJava.JspxImportList;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.jsp.JspElementType;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JspJavaFileImpl extends PsiJavaFileBaseImpl {
  /**
   * Built lazily by getClasses and reset to null by clearCaches; concurrent callers may each build
   * an array, and the last write wins.
   */
  private volatile PsiClass[] myClasses;

  public JspJavaFileImpl(FileViewProvider viewProvider) {
    super(JspElementType.JSP_JAVA_DECLARATIONS_ROOT, JspElementType.JSP_JAVA_DECLARATIONS_ROOT, viewProvider);
  }

  @Override
  @NotNull
  public FileType getFileType(){
    return getViewProvider().getFileType();
  }

  @Override
  @NotNull public JspxFileViewProvider getViewProvider() {
    // The cast holds only when the constructor received a JspxFileViewProvider; any other provider
    // fails here with a ClassCastException.
    return (JspxFileViewProvider)super.getViewProvider();
  }

  @Override
  public PsiClass @NotNull [] getClasses() {
    // The field is read once into a local so the null check and the return see the same value even
    // if clearCaches runs in between.
    PsiClass[] classes = myClasses;
    if (classes == null) {
      myClasses = classes = new PsiClass[] { getJavaClass() };
    }

    return classes;
  }

  @Override
  public boolean processDeclarations(@NotNull final PsiScopeProcessor processor,
                                     @NotNull final ResolveState state,
                                     final PsiElement lastParent,
                                     @NotNull final PsiElement place) {
    // Short-circuit: context elements are processed only when the base processing did not stop the
    // processor by returning false.
    return super.processDeclarations(processor, state, lastParent, place) &&
      JspContextManagerImpl.getInstance(getProject()).processContextElements(getViewProvider(), processor);
  }

  @Override
  public PsiPackageStatement getPackageStatement() {
    return null;
  }

  @Override
  @NotNull
  public String getPackageName() {
    return "";
  }

  @Override
  public void setPackageName(String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("Cannot set package name for jsp files");
  }

  @Override
  @NotNull
  public PsiFile getOriginalFile() {
    PsiFile psiFile = super.getOriginalFile();
    // When super finds no separate original, the original is reached through the template-language
    // file instead. Its original file is taken, and that file's view provider gives the PSI for
    // this file's language, so a copy maps back to the matching Java root.
    if (psiFile == this) {
      psiFile = PsiUtilCore.getTemplateLanguageFile(this);
      psiFile = psiFile.getOriginalFile();
      psiFile = psiFile.getViewProvider().getPsi(getLanguage());
    }

    return psiFile;
  }

  @Override
  @NotNull
  public JspxImportList getImportList() {
    final CompositeElement treeElement = calcTreeElement();
    // The child is dereferenced without a check, so the tree must contain a
    // JSP_IMPORT_LIST_WRAPPER node or this throws NullPointerException.
    return (JspxImportList) treeElement.findChildByType(JspElementType.JSP_IMPORT_LIST_WRAPPER).getPsi();
  }

  public JspClass getJavaClass() {
    final CompositeElement treeElement = calcTreeElement();
    return (JspClass) treeElement.findChildByType(JspElementType.JSP_CLASS).getPsi();
  }

  @Override
  public void clearCaches() {
    super.clearCaches();
    myClasses = null;
  }

  @Override
  public String toString() {
    return "Jspx DummyHolder";
  }

  @NotNull
  @Override
  public PsiFile[] getPsiRoots() {
    final JspxFileViewProvider viewProvider = getViewProvider();
    // The roots come from the base-language PSI, so callers get every root of the page, not just
    // this Java root.
    final PsiFile psiFile = viewProvider.getPsi(viewProvider.getBaseLanguage());
    return psiFile.getPsiRoots();
  }

  /**
   * Callers of getImplicitlyImportedPackages receive this same array instance.
   */
  @NonNls private static final String[] IMPLICIT_IMPORTS = {
    "java.lang",
    "javax.servlet",
    "javax.servlet.jsp",
    "javax.servlet.http"};

  @Override
  public String @NotNull [] getImplicitlyImportedPackages() {
    return IMPLICIT_IMPORTS;
  }

  public PsiJavaCodeReferenceElement @NotNull [] getImplicitlyImportedPackageReferences() {
    // New reference elements are built from the package names on every call.
    return PsiImplUtil.namesToPackageReferences(myManager, IMPLICIT_IMPORTS);
  }
}
