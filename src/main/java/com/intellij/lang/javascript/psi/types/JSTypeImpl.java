package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type named by a (qualified) class or interface name: Foo, a.b.Foo. Two are equal when they name the same type in
 * the same context; what the name resolves to is for the resolver.
 */
public class JSTypeImpl extends JSTypeBaseImpl implements JSNamedType, JSResolvableType {
  @NotNull private final String myName;
  @NotNull private final JSTypeContext myContext;
  private final boolean myExplicitlyDeclared;

  public JSTypeImpl(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSTypeContext context, boolean explicitlyDeclared) {
    super(source);
    myName = name;
    myContext = context;
    myExplicitlyDeclared = explicitlyDeclared;
  }

  public JSTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myName = JSTypeSerializer.readString(inputStream);
    String context = JSTypeSerializer.readString(inputStream);
    try {
      myContext = JSTypeContext.valueOf(context);
    }
    catch (IllegalArgumentException e) {
      throw new JSTypeSerializer.JSTypeDeserializationException("unknown type context " + context);
    }
    myExplicitlyDeclared = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.writeString(myName, outputStream);
    JSTypeSerializer.writeString(myContext.name(), outputStream);
    JSTypeSerializer.writeBoolean(myExplicitlyDeclared, outputStream);
  }

  @NotNull
  public String getTypeName() {
    return myName;
  }

  @Override
  @NotNull
  public JSTypeContext getTypeContext() {
    return myContext;
  }

  public boolean isExplicitlyDeclared() {
    return myExplicitlyDeclared;
  }

  /**
   * Resolving a name needs the index of declarations, which this type does not reach; it answers unresolved.
   */
  @Override
  @NotNull
  public JSResolvedTypeInfo resolveType() {
    return JSResolvedTypeInfo.UNRESOLVED;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append(myName);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSTypeImpl other = (JSTypeImpl)type;
    return myName.equals(other.myName) && myContext == other.myContext;
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(myName, myContext);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSTypeImpl(myName, source, myContext, myExplicitlyDeclared);
  }
}
