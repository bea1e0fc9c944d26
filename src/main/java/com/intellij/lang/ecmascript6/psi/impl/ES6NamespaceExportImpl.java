package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.stubs.StubElement;

/**
 * The namespace of an export from another module: the ns of export * as ns from "m".
 */
@SuppressWarnings("rawtypes")
public class ES6NamespaceExportImpl extends JSStubElementImpl<StubElement> {
  public ES6NamespaceExportImpl(ASTNode node) {
    super(node);
  }

  /** Named by its last name. */
  @Override
  public String getName() {
    // The name is taken as the node's last child, the ns of * as ns.
    return getNode().getLastChildNode().getText();
  }
}
