/*
 * Base for JavaScript stubs that keeps one int of packed flags. Subclasses describe the flags
 * through getFlagsStructure, set them with writeFlag while building from PSI, and read them back
 * with readFlag. serialize and the stream constructor both test the structure's size, so reading
 * consumes exactly what writing produced.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The common part of the JavaScript stubs: an int of flags laid out by getFlagsStructure, written first; a stub
 * without flags writes nothing.
 */
@SuppressWarnings("rawtypes")
public abstract class JSStubBase<T extends PsiElement> extends StubBase<T> implements JSStubElement<T> {
  /**
   * Set by writeFlag on the build path or by the stream constructor on the read path; zero until
   * then.
   */
  private int myFlags;

  protected JSStubBase(T psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(parent, elementType);
  }

  protected JSStubBase(StubElement parent, @NotNull IStubElementType elementType) {
    super(parent, elementType);
  }

  protected JSStubBase(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType)
    throws IOException {
    super(parent, elementType);
    // This calls getFlagsStructure from the base constructor, before subclass fields are assigned,
    // so overrides must return static data.
    if (getFlagsStructure().size() > 0) myFlags = dataStream.readVarInt();
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    if (getFlagsStructure().size() > 0) dataStream.writeVarInt(myFlags);
  }

  /**
   * Adds no index entries; subclasses that need entries override it.
   */
  @Override
  public void index(IndexSink sink) {
  }

  @NotNull
  protected FlagsStructure getFlagsStructure() {
    return FlagsStructure.EMPTY;
  }

  protected <V> V readFlag(@NotNull FlagsStructureElement<V> element) {
    return element.get(myFlags);
  }

  protected boolean readFlag(@NotNull BooleanStructureElement element) {
    return element.get(myFlags);
  }

  /**
   * Returns nothing; the updated int replaces myFlags, so flags must be written before serialize
   * to be stored.
   */
  protected <V> void writeFlag(@NotNull FlagsStructureElement<V> element, V value) {
    myFlags = element.set(myFlags, value);
  }
}
