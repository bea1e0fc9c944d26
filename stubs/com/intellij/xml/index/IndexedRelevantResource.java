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

  /** The files indexed under the key, as seen from the module; no index is kept under this stand-in, so none. */
  public static <K, V extends Comparable<V>> List<IndexedRelevantResource<K, V>> getResources(ID<K, V> indexId, K key, Module module, Project project, GlobalSearchScope additionalScope) {
    return new ArrayList<>();
  }

  /** One resource a key, chosen from those of the key; no index is kept under this stand-in, so none. */
  public static <K, V extends Comparable<V>> List<IndexedRelevantResource<K, V>> getAllResources(ID<K, V> indexId, Module module, Project project, NullableFunction<List<IndexedRelevantResource<K, V>>, IndexedRelevantResource<K, V>> chooser) {
    return new ArrayList<>();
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
