// Stand-in for the IDE platform's FileCopyPackagingElement: only what this project calls.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementType;

/** One file copied into the artifact. */
public abstract class FileCopyPackagingElement extends PackagingElement<Object> {
  protected FileCopyPackagingElement(PackagingElementType<?> type) {
    super(type);
  }

  public abstract VirtualFile findFile();
}
