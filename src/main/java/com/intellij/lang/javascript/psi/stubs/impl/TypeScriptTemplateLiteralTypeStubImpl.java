/*
 * Stub for a TypeScript template literal type that stores the literal's text pieces as an
 * immutable list of strings. The list comes from the PSI element or from the stream. serialize
 * writes the base data followed by the list, the same order in which the stream constructor
 * consumes them, and getTexts returns the stored list directly.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTemplateLiteralTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.IOUtil;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TypeScriptTemplateLiteralTypeStubImpl extends JSStubBase<TypeScriptTemplateLiteralType> implements TypeScriptTemplateLiteralTypeStub {

  /**
   * Wrapped with ContainerUtil.immutableList in both constructors, so the list that getTexts hands
   * out rejects changes.
   */
  @NotNull
  private final List<String> myTexts;

  public TypeScriptTemplateLiteralTypeStubImpl(TypeScriptTemplateLiteralType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
    myTexts = ContainerUtil.immutableList(psi.getTexts());
  }

  public TypeScriptTemplateLiteralTypeStubImpl(StubInputStream dataStream,
                                               StubElement parentStub,
                                               IStubElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    myTexts = ContainerUtil.immutableList(IOUtil.readStringList(dataStream));
  }

  @Override
  public TypeScriptTemplateLiteralType createPsi() {
    return new TypeScriptTemplateLiteralTypeImpl(this, TypeScriptStubElementTypes.TEMPLATE_LITERAL_TYPE);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    IOUtil.writeStringList(dataStream, myTexts);
  }

  @Override
  @NotNull
  public List<String> getTexts() {
    return myTexts;
  }
}
