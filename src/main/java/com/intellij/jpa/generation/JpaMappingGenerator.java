package com.intellij.jpa.generation;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * A generator of persistence mappings: asks what to generate (beforeGenerate), then makes the classes and
 * mappings in one command (generate). A fresh copy (clone) serves each run.
 */
public interface JpaMappingGenerator extends Cloneable {
  String getTitle();

  /**
   * Each run works on its own copy, so choices made in beforeGenerate stay with that run.
   */
  JpaMappingGenerator clone();

  /** Asks the user what to generate; false cancels. */
  boolean beforeGenerate(DataContext dataContext);

  boolean isAvailableOnDataContext(DataContext dataContext);

  /** Generates the mappings; the files it made or changed. */
  VirtualFile[] generate();
}
