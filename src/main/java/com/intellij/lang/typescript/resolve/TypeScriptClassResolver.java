package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds TypeScript and JavaScript classes by qualified name through the qualified-name index.
 */
public final class TypeScriptClassResolver extends JSClassResolver {
  /**
   * One shared instance; the resolver keeps no state of its own.
   */
  private static final TypeScriptClassResolver INSTANCE = new TypeScriptClassResolver();

  private TypeScriptClassResolver() {
  }

  @NotNull
  public static TypeScriptClassResolver getInstance() {
    return INSTANCE;
  }

  /**
   * The first element of the scope with the qualified name (not one of an ECMAScript 4 file); null when none.
   */
  @Nullable
  public PsiElement findAnyClassByQName(@NotNull String qName, @NotNull GlobalSearchScope scope) {
    return doFindClassByQName(qName, scope, false);
  }

  /**
   * The elements of the scope whose qualified name is exactly the name (the index finds them by the name's hash).
   */
  @NotNull
  public Collection<JSQualifiedNamedElement> findGlobalElementsByQName(@NotNull Project project, @NotNull String qName,
                                                                      @NotNull GlobalSearchScope scope) {
    // Only exact matches are kept, because a lookup by the name's hash can also return elements
    // whose names merely hash alike.
    return ContainerUtil.filter(findElementsByQName(qName, scope, project), element -> qName.equals(element.getQualifiedName()));
  }

  /**
   * The elements with the qualified name in the context's resolve scope, narrowed to the files the context's tsconfig
   * takes in when one governs it.
   */
  @NotNull
  public Collection<JSQualifiedNamedElement> findElementsByQNameFilteredByConfig(@NotNull String qName, @NotNull PsiElement context) {
    Project project = context.getProject();
    GlobalSearchScope scope = JSResolveUtil.getResolveScope(context);
    VirtualFile file = PsiUtilCore.getVirtualFile(context);
    TypeScriptConfigService service = TypeScriptConfigService.Provider.get(project);
    // With no virtual file, as for an element outside any file, or no config service, the whole
    // resolve scope is searched.
    if (file != null && service != null) {
      scope = new GlobalSearchScopeWithIdFilter(scope, service.getFilterId(file));
    }
    return findGlobalElementsByQName(project, qName, scope);
  }

  /**
   * The declarations of Object that the class's code sees.
   */
  @NotNull
  public List<JSClass> findObjectClasses(@NotNull JSClass context) {
    // Searched in the class's resolve scope, so several declarations of Object can come back, one
    // from each library that declares it.
    return findClassesByQName("Object", JSResolveUtil.getResolveScope(context));
  }
}
