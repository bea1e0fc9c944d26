package com.intellij.sql.psi.impl;

import com.intellij.sql.psi.SqlCompositeElement;

import com.intellij.database.model.DasObject;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlReference;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.symbols.DasSymbolUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The reference of an SQL name: it looks the name up in the declarations of the code around it, from the innermost
 * scope out, then among the objects of the data sources.
 */
public class SqlReferenceImpl implements SqlReference {
  private final SqlReferenceExpression myElement;

  public SqlReferenceImpl(@NotNull SqlReferenceExpression element) {
    myElement = element;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myElement;
  }

  /**
   * Hands the processor what the name may refer to: for a qualified name, what its qualifier names holds; else the
   * declarations of each scope around the name, then, for a processor over data sources, the objects of those data
   * sources and of their databases and schemas. False when the processor stopped the walk.
   */
  public boolean processResolveVariants(@NotNull SqlScopeProcessor processor) {
    ResolveState state = ResolveState.initial();
    if (myElement.getQualifierExpression() instanceof SqlReferenceExpression qualifier) {
      // A qualified name is looked up only in what its qualifier names; the surrounding scopes are
      // not walked.
      return SqlImplUtil.processQualifier(qualifier, processor, state, myElement);
    }
    PsiElement lastParent = myElement;
    // Walks up by getContext, so a scope an element names as its context is searched; lastParent
    // tells each scope which child the walk came from.
    for (PsiElement scope = myElement.getContext(); scope != null; lastParent = scope, scope = scope.getContext()) {
      // Marks the start of a new scope; findTargets relies on this to ignore outer declarations
      // once an inner scope has matched.
      processor.handleEvent(com.intellij.psi.scope.PsiScopeProcessor.Event.SET_DECLARATION_HOLDER, scope);
      boolean goOn = scope instanceof SqlCompositeElement sql ? sql.processDeclarations(processor, state, lastParent, myElement)
                                                               : scope.processDeclarations(processor, state, lastParent, myElement);
      if (!goOn) return false;
    }
    // Only a SqlScopeProcessorBase carries data sources; other processors see the code's
    // declarations alone.
    if (!(processor instanceof SqlScopeProcessorBase)) return true;
    Project project = myElement.getProject();
    for (DasObject dataSource : ((SqlScopeProcessorBase)processor).getDataSources()) {
      if (!processObjects(dataSource, processor, project, state)) return false;
    }
    return true;
  }

  static boolean processObjects(@NotNull DasObject parent, @NotNull SqlScopeProcessor processor,
                                @NotNull Project project, @NotNull ResolveState state) {
    for (DasObject object : parent.getDasChildren(null)) {
      ObjectKind kind = object.getKind();
      if (processor.isProcessing(kind) && !processor.executeTarget(DasSymbolUtil.wrapObjectToSymbol(object, project), null, null, state)) {
        return false;
      }
      // Databases and schemas are entered whether or not their kind was offered, so tables are
      // reached even when only tables are asked for.
      if ((kind == ObjectKind.DATABASE || kind == ObjectKind.SCHEMA) && !processObjects(object, processor, project, state)) return false;
    }
    return true;
  }

  /** The declarations of the code that bear the name, ignoring case. */
  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    List<ResolveResult> results = new ArrayList<>();
    for (Object target : findTargets()) {
      // Data source symbols are left out here; only resolveSymbol returns them.
      if (target instanceof PsiElement element) results.add(() -> element);
    }
    return results.toArray(ResolveResult.EMPTY_ARRAY);
  }

  /** The first symbol of the name's kind that bears it: an object of the file's data sources; null for none. */
  public @Nullable DasSymbol resolveSymbol() {
    for (Object target : findTargets()) {
      // Walk order holds: code declarations come first, but only symbols are taken, so
      // declarations never hide a symbol here.
      if (target instanceof DasSymbol symbol) return symbol;
    }
    return null;
  }

  /**
   * The declarations of the nearest scope that declares the name and the data sources' objects of the name's kind that
   * bear it, ignoring case.
   */
  private @NotNull List<Object> findTargets() {
    String name = myElement.getName();
    List<Object> found = new ArrayList<>();
    // A reference without a name yields nothing and skips the walk.
    if (name == null) return found;
    ObjectKind kind = myElement.getKind();
    processResolveVariants(new SqlScopeProcessorBase(kind == SqlDbElementType.ANY ? null : Set.of(kind), SqlImplUtil.getSqlDialectSafe(myElement),
                                                     SqlImplUtil.getDataSources(myElement), myElement) {
      boolean myShadowed;

      @Override
      public void handleEvent(Event event, Object associated) {
        // Set at each new scope. Once an inner scope has given a match, outer declarations are
        // ignored, so an inner alias hides an outer table of the same name.
        myShadowed = !found.isEmpty();
      }

      @Override
      public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        String elementName = element instanceof PsiNamedElement named ? named.getName()
                             : element instanceof com.intellij.sql.psi.SqlNameElement nameElement ? nameElement.getName() : null;
        // Names compare ignoring case; an element with no name never matches.
        if (!myShadowed && name.equalsIgnoreCase(elementName)) found.add(element);
        // Returning true keeps the walk going, so all matches are gathered, not just the first.
        return true;
      }

      @Override
      public boolean execute(@NotNull DasSymbol symbol, @NotNull ResolveState state) {
        // Symbols ignore myShadowed: a data sources' table is kept even when the code declares the
        // same name.
        if (name.equalsIgnoreCase(symbol.getName())) found.add(symbol);
        return true;
      }
    });
    return found;
  }

  /**
   * The name, quoted as the dialect needs for the kind of what the reference names (a variable's is never quoted in
   * T-SQL), replaces the reference's identifier; its qualifier stays.
   */
  @Override
  public PsiElement handleElementRename(String newElementName) {
    PsiElement target = resolve();
    // The target's own kind decides the quoting; when the name is unresolved or the target is no
    // definition, the reference's kind is used.
    ObjectKind kind = target instanceof com.intellij.sql.psi.SqlDefinition definition ? definition.getKind() : myElement.getKind();
    SqlDefinitionImpl.replaceIdentifier(myElement.getIdentifier(), newElementName, kind);
    return myElement;
  }

  @Override
  public @Nullable PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    // Null for ambiguous names as well as unresolved ones, e.g. two declarations in one scope that
    // both match.
    return results.length == 1 ? results[0].getElement() : null;
  }
}
