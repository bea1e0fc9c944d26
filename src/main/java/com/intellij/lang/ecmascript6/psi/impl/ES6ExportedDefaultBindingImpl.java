/*
 * Implements exported default bindings as stub-based elements whose stub is the shared
 * ES6ImportedExportedDefaultBindingStub. Its type parameter is fixed to ES6ExportedDefaultBinding,
 * tying the stub to this PSI type, and ES6ImportHandler counts every such binding as exported.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedExportedDefaultBindingStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.stubs.IStubElementType;

/**
 * The PSI of ES6ExportedDefaultBinding, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportedDefaultBindingImpl extends JSStubElementImpl<ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding>> implements ES6ExportedDefaultBinding {
  public ES6ExportedDefaultBindingImpl(ASTNode node) {
    super(node);
  }

  public ES6ExportedDefaultBindingImpl(ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding> stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
