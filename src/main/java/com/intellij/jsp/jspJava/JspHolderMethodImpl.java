/*
 * Represents the synthetic service method that holds a JSP page's Java code as a read-only PSI
 * method. It has a fixed name, a void return type, request and response parameters, throws
 * IOException and the servlet exception, and has no super methods, type parameters or modifiers.
 * Its parent and containing class are the JSP class reached through the file's Java view. Name
 * lookup in processDeclarations offers, in turn, the method's own declarations, the page's
 * implicit variables, and the local declarations of included JSP files. clearCaches drops both
 * lazy caches and bumps a tracker so that the cached parameter list is rebuilt.
 */
package com.intellij.jsp.jspJava;

import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.javaee.web.WebCommonClassNames;
import com.intellij.jsp.source.JspImplUtil;
import com.intellij.jsp.source.JspImplicitVariableImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.HierarchicalMethodSignature;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.PsiTypeParameterList;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.ElementPresentationUtil;
import com.intellij.psi.impl.PsiClassImplUtil;
import com.intellij.psi.impl.PsiImplUtil;
import com.intellij.psi.impl.PsiSuperMethodImplUtil;
import com.intellij.psi.impl.light.LightModifierList;
import com.intellij.psi.impl.source.jsp.jspJava.JspClass;
import com.intellij.psi.impl.source.jsp.jspJava.JspCodeBlock;
import com.intellij.psi.impl.source.jsp.jspJava.JspHolderMethod;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.jsp.JavaJspElementVisitor;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspElementType;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.jsp.JspUtil;
import com.intellij.psi.scope.ElementClassHint;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.MethodSignature;
import com.intellij.psi.util.MethodSignatureBackedByPsiMethod;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.IconManager;
import com.intellij.ui.icons.RowIcon;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JspHolderMethodImpl extends CompositePsiElement implements JspHolderMethod {
  private static final String JSP_SERVICE_METHOD_SYNTHETIC_NAME = "jsp_service_method";
  /**
   * Built lazily by getPredefinedVariables and reset to null by clearCaches, so the next lookup
   * rebuilds it.
   */
  private volatile JspImplicitVariable[] myCachedPredefinedVariables;
  /**
   * Maps the start offset of each include directive in this file to its tag; built under the lock
   * on this and reset by clearCaches.
   */
  private volatile Int2ObjectMap<XmlTag> myOffsetToIncludeTag;
  /**
   * Bumped by clearCaches and listed as a dependency of the cached parameter list, so clearing
   * caches also invalidates that list.
   */
  private final SimpleModificationTracker myModificationTracker = new SimpleModificationTracker();

  public JspHolderMethodImpl() {
    super(JspElementType.HOLDER_METHOD);
  }

  /**
   * Reports the JSP class rather than the tree parent; this is null when the file has no Java
   * view.
   */
  public PsiElement getParent() {
    return getJspClass();
  }

  @Override
  public String toString() {
    return "Holder method for file " + getJspClass().getJspxFile().getName() + ".";
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) {
      ((JavaElementVisitor) visitor).visitMethod(this);
    } else {
      visitor.visitElement(this);
    }
  }

  public ASTNode copyElement() {
    // Copies the whole JSP class and returns the copy's holder method, so the copy stays attached
    // to a class; the cast expects the class to be a JspClassImpl.
    final JspClassImpl copiedClass = (JspClassImpl) getJspClass().copy();
    return copiedClass.getHolderMethod();
  }

  public PsiType getReturnType() {
    return PsiType.VOID;
  }

  public PsiTypeElement getReturnTypeElement() {
    return null;
  }

  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    // The processor is fed standard method declarations first, then implicit variables, then the
    // locals of included files; any refusal ends the walk with false.
    if (!PsiImplUtil.processDeclarationsInMethod(this, processor, state, lastParent, place))
      return false;

    final ElementClassHint classHint = processor.getHint(ElementClassHint.KEY);
    // Implicit variables are offered only when there is no class hint or the hint accepts
    // variables.
    if (classHint == null || classHint.shouldProcess(ElementClassHint.DeclarationKind.VARIABLE)) {
      for (JspImplicitVariable jspImplicitVariable : getPredefinedVariables()) {
        if (!processor.execute(jspImplicitVariable, state)) return false;
      }
    }

    // Feeds every local declaration of each included file's holder-method body to the processor;
    // once the processor refuses one, stop stays true, later files are skipped, and the result
    // becomes false.
    class IncludesVisitor extends JavaJspElementVisitor {
      boolean stop = false;

      @Override
      public void visitJspFile(JspFile file) {
        if (stop) return;

        final JspCodeBlock jspCodeBlock = (JspCodeBlock) ((JspClass) file.getJavaClass()).getHolderMethod().getBody();
        for (PsiElement psiElement : jspCodeBlock.getLocalDeclarations()) {
          stop = !processor.execute(psiElement, state);
          if (stop) return;
        }
      }
    }

    final IncludesVisitor visitor = new IncludesVisitor();
    final Set<XmlTag> includes = new HashSet<>();
    // Only includes whose directive starts at or before the place are visible; for example, with
    // the place at offset 120, an include at offset 40 is used and one at offset 200 is not.
    final int offset = place.getTextRange().getStartOffset();
    // Locked on this, like the synchronized clearCaches, so the map cannot be reset to null while
    // it is built or read.
    synchronized(this) {
      buildOffsetToIncludeTagMap();
      for (Int2ObjectMap.Entry<XmlTag> entry : myOffsetToIncludeTag.int2ObjectEntrySet()) {
        if (entry.getIntKey() <= offset) includes.add(entry.getValue());
      }
    }

    JspUtil.visitAllIncludes(JspPsiUtil.getJspFile(this), includes, visitor );
    // True unless the processor refused a declaration from an included file.
    return !visitor.stop;
  }

  @NotNull
  public PsiParameterList getParameterList() {
    return CachedValuesManager.getCachedValue(this, () -> {
      // Both parameter types use the Java EE flavour discovered from HttpServletRequest in the
      // containing file, so request and response share one package root.
      JavaeeType javaeeType = JavaeeType.discover(getContainingFile(), WebCommonClassNames.HTTP_SERVLET_REQUEST);

      PsiElementFactory elementFactory = JavaPsiFacade.getInstance(getProject()).getElementFactory();
      PsiParameterList parameterList = elementFactory.createParameterList(
        new String[]{"request", "response"},
        new PsiType[]{
          elementFactory.createTypeByFQClassName(WebCommonClassNames.HTTP_SERVLET_REQUEST.fqn(javaeeType), getResolveScope()),
          elementFactory.createTypeByFQClassName(
            JavaeeClass.create("javax.servlet.http.HttpServletResponse").fqn(javaeeType), getResolveScope())});
      // The list is rebuilt after project root changes, dumb-mode changes, or clearCaches.
      return CachedValueProvider.Result.create(parameterList, ProjectRootManager.getInstance(getProject()),
                                               DumbService.getInstance(getProject()).getModificationTracker(), myModificationTracker);
    });
  }

  @NotNull
  public PsiReferenceList getThrowsList() {
    // Unlike the parameter list, the throws list is created anew on every call, with both
    // exception references resolved in this element's resolve scope.
    PsiElementFactory elementFactory = JavaPsiFacade.getInstance(getProject()).getElementFactory();
    PsiJavaCodeReferenceElement exPath1 = elementFactory.createFQClassNameReferenceElement("java.io.IOException", getResolveScope());
    PsiJavaCodeReferenceElement exPath2 = elementFactory.createFQClassNameReferenceElement(WebCommonClassNames.SERVLET_EXCEPTION.fqn(getContainingFile()), getResolveScope());
    PsiJavaCodeReferenceElement[] refs = new PsiJavaCodeReferenceElement[]{exPath1,exPath2};
    try {
      return elementFactory.createReferenceList(refs);
    } catch (IncorrectOperationException e) {
      Logger.getInstance(JspHolderMethod.class).error(e);
      return null;
    }
  }

  @NotNull
  public PsiCodeBlock getBody() {
    // The body is taken as the first child node, which this cast expects to be a code block.
    return (PsiCodeBlock)this.getFirstChildNode().getPsi();
  }

  public boolean isConstructor() {
    return false;
  }

  public boolean isVarArgs() {
    return false;
  }

  @NotNull
  @Override
  public MethodSignature getSignature(@NotNull PsiSubstitutor substitutor) {
    // The substitutor argument is ignored; the signature always uses the empty substitutor.
    return MethodSignatureBackedByPsiMethod.create(this, PsiSubstitutor.EMPTY);
  }

  public PsiIdentifier getNameIdentifier() {
    return null;
  }

  @NotNull
  public PsiMethod[] findSuperMethods() {
    return PsiMethod.EMPTY_ARRAY;
  }

  @NotNull
  public PsiMethod[] findSuperMethods(boolean checkAccess) {
    return PsiMethod.EMPTY_ARRAY;
  }

  @NotNull
  public PsiMethod[] findSuperMethods(PsiClass parentClass) {
    return PsiMethod.EMPTY_ARRAY;
  }

  @Override
  @NotNull
  public List<MethodSignatureBackedByPsiMethod> findSuperMethodSignaturesIncludingStatic(boolean checkAccess) {
    return Collections.emptyList();
  }

  public PsiMethod findDeepestSuperMethod() {
    return null;
  }

  @NotNull
  public PsiMethod[] findDeepestSuperMethods() {
    return PsiMethod.EMPTY_ARRAY;
  }

  public PsiClass getContainingClass() {
    return getJspClass();
  }

  @NotNull
  public PsiModifierList getModifierList() {
    // Each call returns a new light modifier list; it carries no modifiers, in line with
    // hasModifierProperty, which is false for every name.
    return new LightModifierList(getManager());
  }

  public boolean hasModifierProperty(@NotNull String name) {
    return false;
  }

  @NotNull
  public String getName() {
    // The name is fixed; setName always throws.
    return JSP_SERVICE_METHOD_SYNTHETIC_NAME;
  }

  @NotNull
  public HierarchicalMethodSignature getHierarchicalMethodSignature() {
    return PsiSuperMethodImplUtil.getHierarchicalMethodSignature(this);
  }

  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("Can't change name of JSP service method");
  }

  public PsiDocComment getDocComment() {
    return null;
  }

  public boolean isDeprecated() {
    return false;
  }

  public PsiTypeParameterList getTypeParameterList() {
    return null;
  }

  public boolean hasTypeParameters() {
    return false;
  }

  @NotNull
  public PsiTypeParameter[] getTypeParameters() {
    return PsiTypeParameter.EMPTY_ARRAY;
  }

  private JspImplicitVariable[] getPredefinedVariables() {
    // No lock is held here, so concurrent first calls may each build the array, and the last write
    // wins; the contents are the same either way.
    if (myCachedPredefinedVariables == null) {
      // Order: the five known variables, then exception for error pages, session for session
      // pages, then any shared variables JspImplUtil adds.
      List<JspImplicitVariable> vars = new ArrayList<>(getKnownVariables(getContainingFile()));
      final JspFile jspxFile = getJspClass().getJspxFile();
      if (jspxFile.isErrorPage()) {
        vars.add(new JspImplicitVariableImpl(this, "exception", "java.lang.Throwable", null));
      }
      if (jspxFile.isSessionPage()) {
        vars.add(new JspImplicitVariableImpl(this, "session", "javax.servlet.http.HttpSession", null));
      }
      JspImplUtil.addSharedImplicitVars(this, jspxFile, vars);
      myCachedPredefinedVariables = vars.toArray(JspImplicitVariable.EMPTY_ARRAY);
    }
    return myCachedPredefinedVariables;
  }

  @NotNull
  private List<JspImplicitVariable> getKnownVariables(@NotNull PsiElement context) {
    // The JSP context, writer and config types take the namespace discovered for ServletContext,
    // so all of them match; page is plain Object.
    JavaeeType type = JavaeeType.discover(context, WebCommonClassNames.SERVLET_CONTEXT);
    return Arrays.asList(
      new JspImplicitVariableImpl(this, "jspContext", WebCommonClassNames.JSP_CONTEXT.fqn(type), null),
      new JspImplicitVariableImpl(this, "application", WebCommonClassNames.SERVLET_CONTEXT.fqn(type), null),
      new JspImplicitVariableImpl(this, "out", WebCommonClassNames.JSP_WRITER.fqn(type), null),
      new JspImplicitVariableImpl(this, "config", WebCommonClassNames.SERVLET_CONFIG.fqn(type), null),
      new JspImplicitVariableImpl(this, "page", "java.lang.Object", null)
    );
  }

  @Override
  public synchronized void clearCaches() {
    super.clearCaches();

    myCachedPredefinedVariables = null;
    myOffsetToIncludeTag = null;
    myModificationTracker.incModificationCount();
  }

  /**
   * Callers must hold the lock on this. If the JSP file is null, the map stays empty but non-null,
   * so it is not rebuilt until clearCaches.
   */
  private void buildOffsetToIncludeTagMap() {
    if (myOffsetToIncludeTag == null) {
      myOffsetToIncludeTag = new Int2ObjectOpenHashMap<>();
      final JspFile file = JspPsiUtil.getJspFile(this);
      if (file != null) {
        for (XmlTag include : file.getDirectiveTags(JspDirectiveKind.INCLUDE, false)) {
          myOffsetToIncludeTag.put(include.getTextRange().getStartOffset(), include);
        }
      }
    }
  }

  @Override
  public boolean isWritable() {
    return false;
  }

  public JspClass getJspClass() {
    // Finds the JSP class through the Java view of the file that owns this tree; with no Java root
    // it returns null, otherwise the first class of that root.
    PsiFile jspxFile = (PsiFile) TreeUtil.getFileElement(this).getPsi();
    FileViewProvider viewProvider = jspxFile.getViewProvider();
    final PsiJavaFile javaRoot = (PsiJavaFile) viewProvider.getPsi(JavaLanguage.INSTANCE);
    if (javaRoot == null) return null;
    return (JspClass) javaRoot.getClasses()[0];
  }

  @NotNull
  public Language getLanguage() {
    return JavaLanguage.INSTANCE;
  }

  public Icon getElementIcon(final int flags) {
    // hasModifierProperty is always false here, so the plain method icon is the one chosen.
    final boolean isAbstract = hasModifierProperty(PsiModifier.ABSTRACT);
    Icon methodIcon = isAbstract ? PlatformIcons.ABSTRACT_METHOD_ICON : PlatformIcons.METHOD_ICON;
    RowIcon baseIcon = IconManager.getInstance().createLayeredIcon(this, methodIcon, ElementPresentationUtil.getFlags(this, false));
    return ElementPresentationUtil.addVisibilityIcon(this, flags, baseIcon);
  }

  protected boolean isVisibilitySupported() {
    return true;
  }

  public boolean isEquivalentTo(final PsiElement another) {
    return PsiClassImplUtil.isMethodEquivalentTo(this, another);
  }

  @NotNull
  @Override
  public SearchScope getUseScope() {
    return com.intellij.psi.impl.PsiImplUtil.getMemberUseScope(this);
  }

  public PsiElement getContext() {
    // Uses the JSP class as the context and falls back to the tree context only when no Java view
    // exists.
    PsiClass aClass = getContainingClass();
    return aClass != null ? aClass : super.getContext();
  }
}
