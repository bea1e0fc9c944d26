// Stand-in for the IDE platform's FileElement (the root of a file's tree): only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class FileElement extends CompositeElement {
  public FileElement(IElementType type) {
    super(type);
  }
}
