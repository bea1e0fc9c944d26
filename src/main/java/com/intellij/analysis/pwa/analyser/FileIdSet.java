package com.intellij.analysis.pwa.analyser;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.ManagingFS;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntConsumer;

/**
 * Ids of files (as the persistent file system gives them) that the analyser works on.
 */
public class FileIdSet {
  /**
   * Kept in the caller's order; nothing here sorts it or removes repeated ids.
   */
  private final IntArrayList storage;

  public FileIdSet(IntArrayList storage) {
    this.storage = storage;
  }

  /**
   * The backing list itself; changing it changes this set.
   */
  public IntArrayList getStorage() {
    return storage;
  }

  public int getSize() {
    return storage.size();
  }

  public boolean isEmpty() {
    return storage.isEmpty();
  }

  public void forEach(IntConsumer consumer) {
    storage.forEach(consumer);
  }

  /** The files of the ids that are still known; ids of deleted files are skipped. */
  public List<VirtualFile> toFileList() {
    // The result can be shorter than getSize(), since ids of deleted files give no file.
    ManagingFS fs = ManagingFS.getInstance();
    List<VirtualFile> files = new ArrayList<>(storage.size());
    storage.forEach((int id) -> {
      VirtualFile file = fs.findFileById(id);
      if (file != null) files.add(file);
    });
    return files;
  }

  public Set<VirtualFile> toFileSet() {
    // Keeps the id order; a file whose id appears twice is kept once.
    return new LinkedHashSet<>(toFileList());
  }
}
