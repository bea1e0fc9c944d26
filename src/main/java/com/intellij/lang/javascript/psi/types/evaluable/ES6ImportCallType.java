/*
 * Models the type of a dynamic import call, keyed only by the module name string. serialize writes
 * just that name and the stream constructor reads it back. Equivalence and hashing both go by the
 * name, and copying with a new source keeps it. The text form wraps the name in a Promise of the
 * module's typeof import.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a dynamic import("module") call: a promise of the module's namespace.
 */
public final class ES6ImportCallType extends JSTypeBaseImpl implements JSEvaluableType {
  @NotNull private final String myModuleName;

  public ES6ImportCallType(@NotNull String moduleName, @NotNull JSTypeSource source) {
    super(source);
    myModuleName = moduleName;
  }

  public ES6ImportCallType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myModuleName = JSTypeSerializer.readString(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.writeString(myModuleName, outputStream);
  }

  @NotNull
  public String getModuleName() {
    return myModuleName;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Example: module "./util" gives Promise<typeof import("./util")>. The name is inserted as is,
    // between the quotes.
    builder.append("Promise<typeof import(\"" + myModuleName + "\")>");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return myModuleName.equals(((ES6ImportCallType)type).myModuleName);
  }

  @Override
  protected int hashCodeImpl() {
    // Mixes in the class name, so this type's hash differs from another type's hash built from the
    // same string.
    return Objects.hash(getClass().getName(), myModuleName);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // Only the source changes; the module name is carried over.
    return new ES6ImportCallType(myModuleName, source);
  }
}
