// Stand-in for the IDE platform's XmlIndex (an index of XML files keyed by string): only what this project calls.
package com.intellij.xml.index;

import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.io.DataExternalizer;

public abstract class XmlIndex<V> extends FileBasedIndexExtension<String, V> {
  public abstract FileBasedIndex.InputFilter getInputFilter();

  public abstract DataIndexer<String, V, FileContent> getIndexer();

  public abstract DataExternalizer<V> getValueExternalizer();
}
