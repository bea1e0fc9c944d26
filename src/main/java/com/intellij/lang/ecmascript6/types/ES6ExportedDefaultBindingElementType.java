/*
 * Ties EXPORTED_DEFAULT_BINDING nodes to their PSI class and to a stub type that is generic over
 * the binding, a shape shared with imported default bindings. construct wraps the parsed node,
 * createStub copies PSI data into a stub during indexing, and deserialize restores it from a
 * stream. Unlike the other ES6 element types shown, it also overrides shouldIndexSymbol to always
 * refuse, so these bindings stay in the stub tree but are kept out of symbol indexing.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportedDefaultBindingImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedExportedDefaultBindingStub;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ExportedDefaultBindingStubImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ExportedDefaultBindingElementType
  extends JSStubElementType<ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding>, ES6ExportedDefaultBinding> {
  public ES6ExportedDefaultBindingElementType() {
    // The name is fixed, so each instance stands for the same element type.
    super("EXPORTED_DEFAULT_BINDING");
  }

  @NotNull
  @Override
  public ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding> createStub(@NotNull final ES6ExportedDefaultBinding psi,
                                                                                     final StubElement parentStub) {
    // The stub is parameterised with ES6ExportedDefaultBinding, which lets stub users get the
    // binding PSI type back without casting.
    return new ES6ExportedDefaultBindingStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding> deserialize(@NotNull final StubInputStream dataStream,
                                                                                      final StubElement parentStub) throws IOException {
    // Reading must follow the order the stub wrote its fields.
    return new ES6ExportedDefaultBindingStubImpl(dataStream, parentStub);
  }

  @Nullable
  @Override
  public PsiElement construct(final ASTNode node) {
    return new ES6ExportedDefaultBindingImpl(node);
  }

  /**
   * Returns false for every binding, whatever the PSI holds, so the index never gets a symbol
   * entry from this element type while the stub itself is still created.
   */
  @Override
  public boolean shouldIndexSymbol(@NotNull final ES6ExportedDefaultBinding psi) {
    return false;
  }
}
