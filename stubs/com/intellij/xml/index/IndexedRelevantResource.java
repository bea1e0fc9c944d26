// Stand-in for the IDE platform's IndexedRelevantResource: only what this project calls.
package com.intellij.xml.index;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.NullableFunction;
import com.intellij.util.indexing.ID;

import java.util.ArrayList;
import java.util.List;

public class IndexedRelevantResource<K, V extends Comparable<V>> implements Comparable<IndexedRelevantResource<K, V>> {
  private final VirtualFile myFile;
  private final K myKey;
  private final V myValue;
  private final ResourceRelevance myRelevance;

  public IndexedRelevantResource(VirtualFile file, K key, V value, ResourceRelevance relevance) {
    myFile = file;
    myKey = key;
    myValue = value;
    myRelevance = relevance;
  }

  /**
   * The files the registered index maps the key in, of those under the project's content roots, each SOURCE for the
   * module when the file is the module's or in the additional scope, else NONE.
   */
  public static <K, V extends Comparable<V>> List<IndexedRelevantResource<K, V>> getResources(ID<K, V> indexId, K key, Module module, Project project, GlobalSearchScope additionalScope) {
    List<IndexedRelevantResource<K, V>> resources = new ArrayList<>();
    for (IndexedRelevantResource<K, V> resource : index(indexId, module, project, additionalScope)) {
      if (resource.getKey().equals(key)) resources.add(resource);
    }
    return resources;
  }

  /** For each key of the index, the resource the chooser picks of those of the key (the first with no chooser). */
  public static <K, V extends Comparable<V>> List<IndexedRelevantResource<K, V>> getAllResources(ID<K, V> indexId, Module module, Project project, NullableFunction<List<IndexedRelevantResource<K, V>>, IndexedRelevantResource<K, V>> chooser) {
    java.util.Map<K, List<IndexedRelevantResource<K, V>>> byKey = new java.util.LinkedHashMap<>();
    for (IndexedRelevantResource<K, V> resource : index(indexId, module, project, null)) {
      byKey.computeIfAbsent(resource.getKey(), k -> new ArrayList<>()).add(resource);
    }
    List<IndexedRelevantResource<K, V>> all = new ArrayList<>();
    for (List<IndexedRelevantResource<K, V>> resources : byKey.values()) {
      IndexedRelevantResource<K, V> chosen = chooser == null ? resources.get(0) : chooser.fun(resources);
      if (chosen != null) all.add(chosen);
    }
    return all;
  }

  /** The registered XML index's indexer run over the files under the project's content roots that it reads. */
  @SuppressWarnings("unchecked")
  private static <K, V extends Comparable<V>> List<IndexedRelevantResource<K, V>> index(ID<K, V> indexId, Module module, Project project, GlobalSearchScope additionalScope) {
    List<IndexedRelevantResource<K, V>> result = new ArrayList<>();
    // Each call runs the indexer afresh over files under the content roots only, so library files
    // that the platform index also covers are never found.
    for (com.intellij.util.indexing.FileBasedIndexExtension<?, ?> extension : com.intellij.util.indexing.FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList()) {
      if (extension.getName() != indexId || !(extension instanceof XmlIndex<?> index)) continue;
      java.util.Deque<VirtualFile> files = new java.util.ArrayDeque<>(List.of(com.intellij.openapi.roots.ProjectRootManager.getInstance(project).getContentRoots()));
      while (!files.isEmpty()) {
        VirtualFile file = files.pop();
        if (file.isDirectory()) files.addAll(List.of(file.getChildren()));
        if (file.isDirectory() || !index.getInputFilter().acceptInput(file)) continue;
        String text;
        try {
          text = com.intellij.openapi.vfs.VfsUtilCore.loadText(file);
        }
        catch (java.io.IOException e) {
          continue;
        }
        // Only SOURCE or NONE is given here; the platform also ranks resources as MAPPED, LIBRARY
        // or STANDARD.
        ResourceRelevance relevance = module != null && com.intellij.openapi.roots.ProjectFileIndex.getInstance(project).getModuleForFile(file) == module
                                      || additionalScope != null && additionalScope.contains(file) ? ResourceRelevance.SOURCE : ResourceRelevance.NONE;
        java.util.Map<String, ?> map = index.getIndexer().map(new com.intellij.util.indexing.FileContent() {
          @Override
          public CharSequence getContentAsText() {
            return text;
          }

          @Override
          public VirtualFile getFile() {
            return file;
          }
        });
        map.forEach((key, value) -> result.add(new IndexedRelevantResource<>(file, (K)key, (V)value, relevance)));
      }
    }
    return result;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public K getKey() {
    return myKey;
  }

  public V getValue() {
    return myValue;
  }

  public ResourceRelevance getRelevance() {
    return myRelevance;
  }

  /** By relevance first, then by value. */
  @Override
  public int compareTo(IndexedRelevantResource<K, V> o) {
    int i = myRelevance.compareTo(o.getRelevance());
    return i == 0 ? myValue.compareTo(o.getValue()) : i;
  }
}
