package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.FlowJSDeclareExportDeclaration;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a Flow declare export declaration, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class FlowJSDeclareExportDeclarationImpl extends JSStubElementImpl<JSStubElement<FlowJSDeclareExportDeclaration>>
  implements FlowJSDeclareExportDeclaration {
  /**
   * Made from the parsed tree.
   */
  public FlowJSDeclareExportDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Made from the stub, when the file's tree has not been loaded; the element type is passed raw.
   */
  public FlowJSDeclareExportDeclarationImpl(@NotNull JSStubElement<FlowJSDeclareExportDeclaration> stub,
                                            @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
