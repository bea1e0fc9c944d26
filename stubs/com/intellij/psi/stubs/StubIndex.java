// Stand-in for the IDE platform's StubIndex: only what this project calls. No stub trees are built here: the elements
// of a key are what the stub index registered for it (stubIndex in plugin.xml or on the extension point) reads from the PSI of the files under
// the project's content roots that the scope takes in (a file's data is kept while the PSI manager gives the same file:
// it reads a changed file anew once told to reparse it); a key no index is registered for finds nothing.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

public class StubIndex {
  private static final StubIndex INSTANCE = new StubIndex();

  public static StubIndex getInstance() {
    return INSTANCE;
  }

  public static <Key, Psi extends PsiElement> Collection<Psi> getElements(StubIndexKey<Key, ? super Psi> indexKey, Key key, Project project,
                                                                          GlobalSearchScope scope, Class<Psi> requiredClass) {
    List<Psi> result = new java.util.ArrayList<>();
    getInstance().processElements(indexKey, key, project, scope, requiredClass, result::add);
    return result;
  }

  /**
   * The IdFilter is ignored here, unlike the platform, which skips the files it rejects.
   */
  public static <Key, Psi extends PsiElement> Collection<Psi> getElements(StubIndexKey<Key, ? super Psi> indexKey, Key key, Project project,
                                                                          GlobalSearchScope scope, com.intellij.util.indexing.IdFilter idFilter,
                                                                          Class<Psi> requiredClass) {
    return getElements(indexKey, key, project, scope, requiredClass);
  }

  public <Key, Psi extends PsiElement> boolean processElements(StubIndexKey<Key, ? super Psi> indexKey, Key key, Project project,
                                                               GlobalSearchScope scope, Class<Psi> requiredClass,
                                                               Processor<? super Psi> processor) {
    for (java.util.Map<Key, ? extends List<?>> data : indexFiles(indexKey, project, scope)) {
      List<?> values = data.get(key);
      for (Object element : values == null ? List.of() : values) {
        if (requiredClass.isInstance(element) && !processor.process(requiredClass.cast(element))) return false;
      }
    }
    return true;
  }

  /** The keys of the index over all the project's content files. */
  public <K> Collection<K> getAllKeys(StubIndexKey<K, ?> indexKey, Project project) {
    java.util.Set<K> result = new java.util.LinkedHashSet<>();
    for (java.util.Map<K, ? extends List<?>> data : indexFiles(indexKey, project, GlobalSearchScope.allScope(project))) {
      result.addAll(data.keySet());
    }
    return result;
  }

  private static List<StubIndexExtension<?, ?>> ourRegistered;

  /** The host's part: the stub indexes plugin.xml registers, made once. */
  private static synchronized List<StubIndexExtension<?, ?>> registered() {
    if (ourRegistered != null) return ourRegistered;
    ourRegistered = new java.util.ArrayList<>();
    try (java.io.InputStream in = StubIndex.class.getResourceAsStream("/META-INF/plugin.xml")) {
      org.w3c.dom.NodeList indexes = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
        .getElementsByTagName("stubIndex");
      for (int i = 0; i < indexes.getLength(); i++) {
        String className = ((org.w3c.dom.Element)indexes.item(i)).getAttribute("implementation");
        ourRegistered.add((StubIndexExtension<?, ?>)com.intellij.ide.plugins.PluginLauncher.create(className));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return ourRegistered;
  }

  @SuppressWarnings("unchecked")
  private static <K> List<java.util.Map<K, ? extends List<?>>> indexFiles(StubIndexKey<K, ?> indexKey, Project project, GlobalSearchScope scope) {
    List<java.util.Map<K, ? extends List<?>>> result = new java.util.ArrayList<>();
    StubIndexExtension<K, ?> index = null;
    for (StubIndexExtension<?, ?> extension : ContainerUtil.concat(registered(), StubIndexExtension.EP_NAME.getExtensionList())) {
      if (extension.getKey() == indexKey) index = (StubIndexExtension<K, ?>)extension;
    }
    if (index == null || project == null) return result;
    java.util.Map<com.intellij.openapi.vfs.VirtualFile, Indexed> indexed = ourIndexed.computeIfAbsent(indexKey, key -> new java.util.concurrent.ConcurrentHashMap<>());
    java.util.Deque<com.intellij.openapi.vfs.VirtualFile> files =
      new java.util.ArrayDeque<>(List.of(com.intellij.openapi.roots.ProjectRootManager.getInstance(project).getContentRoots()));
    while (!files.isEmpty()) {
      com.intellij.openapi.vfs.VirtualFile file = files.pop();
      if (file.isDirectory()) {
        files.addAll(List.of(file.getChildren()));
        continue;
      }
      if (scope != null && !scope.contains(file)) continue;
      com.intellij.psi.PsiFile psiFile = com.intellij.psi.PsiManager.getInstance(project).findFile(file);
      if (psiFile == null) continue;
      Indexed known = indexed.get(file);
      if (known == null || known.psiFile() != psiFile) indexed.put(file, known = new Indexed(psiFile, index.indexPsi(psiFile)));
      result.add((java.util.Map<K, ? extends List<?>>)known.data());
    }
    return result;
  }

  /** What an index read from a file, and the file's PSI it read it from. */
  private record Indexed(com.intellij.psi.PsiFile psiFile, java.util.Map<?, ? extends List<?>> data) {
  }

  private static final java.util.Map<StubIndexKey<?, ?>, java.util.Map<com.intellij.openapi.vfs.VirtualFile, Indexed>> ourIndexed =
    new java.util.concurrent.ConcurrentHashMap<>();
}
