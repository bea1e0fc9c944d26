/*
 * Stores a typeof query only as its written reference name, for example a.b for typeof a.b. It
 * neither resolves the name nor holds the resolved type. Serialization, text, equivalence and
 * hashing all use that single string.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type query typeof name: the type of the value the qualified name refers to.
 */
public final class TypeScriptTypeOfJSTypeImpl extends JSTypeBaseImpl implements JSEvaluableType {
  @NotNull private final String myReferenceName;

  public TypeScriptTypeOfJSTypeImpl(@NotNull String referenceName, @NotNull JSTypeSource source) {
    super(source);
    myReferenceName = referenceName;
  }

  public TypeScriptTypeOfJSTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myReferenceName = JSTypeSerializer.readString(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.writeString(myReferenceName, outputStream);
  }

  @NotNull
  public String getReferenceName() {
    return myReferenceName;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // With reference name a.b this prints typeof a.b.
    builder.append("typeof " + myReferenceName);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Compares names as text only, ignoring context and allowResolve, so typeof x in two different
    // scopes counts as equivalent.
    return myReferenceName.equals(((TypeScriptTypeOfJSTypeImpl)type).myReferenceName);
  }

  @Override
  protected int hashCodeImpl() {
    // The class name is mixed in, so this hash is not just the hash of the reference name.
    return Objects.hash(getClass().getName(), myReferenceName);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new TypeScriptTypeOfJSTypeImpl(myReferenceName, source);
  }
}
