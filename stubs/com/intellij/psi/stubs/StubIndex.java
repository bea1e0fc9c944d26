// Stand-in for the IDE platform's StubIndex: only what this project calls. No stub index is built here, so every
// lookup finds nothing.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;

import java.util.Collection;
import java.util.List;

public class StubIndex {
  private static final StubIndex INSTANCE = new StubIndex();

  public static StubIndex getInstance() {
    return INSTANCE;
  }

  public static <Key, Psi extends PsiElement> Collection<Psi> getElements(StubIndexKey<Key, ? super Psi> indexKey, Key key, Project project,
                                                                          GlobalSearchScope scope, Class<Psi> requiredClass) {
    return List.of();
  }

  public static <Key, Psi extends PsiElement> Collection<Psi> getElements(StubIndexKey<Key, ? super Psi> indexKey, Key key, Project project,
                                                                          GlobalSearchScope scope, com.intellij.util.indexing.IdFilter idFilter,
                                                                          Class<Psi> requiredClass) {
    return List.of();
  }

  public <Key, Psi extends PsiElement> boolean processElements(StubIndexKey<Key, ? super Psi> indexKey, Key key, Project project,
                                                               GlobalSearchScope scope, Class<Psi> requiredClass,
                                                               Processor<? super Psi> processor) {
    return true;
  }
}
