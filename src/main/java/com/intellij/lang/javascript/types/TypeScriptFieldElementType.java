/*
 * Maps TypeScript class fields to TypeScriptFieldImpl PSI and TypeScriptFieldStubImpl stubs,
 * reusing the variable element type it extends. It creates a stub for every field node, whatever
 * the inherited rule would decide.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFieldImpl;
import com.intellij.lang.javascript.psi.stubs.JSVariableStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFieldStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptFieldElementType extends TypeScriptVariableElementType {
  public TypeScriptFieldElementType() {
    super("TYPESCRIPT_FIELD");
  }

  /**
   * Lets another instance reuse this field behaviour under a different debug name instead of
   * TYPESCRIPT_FIELD.
   */
  public TypeScriptFieldElementType(String name) {
    super(name);
  }

  @NotNull
  @Override
  public JSVariableStub<JSVariable> createStub(@NotNull JSVariable psi, StubElement parentStub) {
    // The cast assumes that only TypeScriptFieldImpl elements reach this type. Any other
    // JSVariable would throw ClassCastException here.
    return new TypeScriptFieldStubImpl((TypeScriptFieldImpl)psi, parentStub, this);
  }

  @NotNull
  @Override
  public JSVariableStub<JSVariable> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
          throws IOException {
    return new TypeScriptFieldStubImpl(dataStream, parentStub, this);
  }

  @Nullable
  @Override
  public TypeScriptFieldImpl construct(ASTNode node) {
    return new TypeScriptFieldImpl(node);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // Returning true for every node puts each field in the stub tree, so it can be found from the
    // index without parsing.
    return true;
  }
}
