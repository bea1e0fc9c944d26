/*
 * The class expression is identified only through the source element. The only stored field, the
 * context, is serialized as its enum constant name and read back with valueOf. Equivalence uses
 * the source element's reference identity plus the context, and the hash uses the same element's
 * identity hash, so the two stay consistent. The text names the class, with "typeof " in the
 * static context.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSClassExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a class expression (const A = class { ... }), its instances or, in the static context, the class itself.
 * The class expression is the source element of the type; stored is only the context.
 */
public final class JSClassExpressionType extends JSTypeBaseImpl implements JSEvaluableType {
  @NotNull private final JSTypeContext myContext;

  public JSClassExpressionType(@NotNull JSClassExpression classExpression, @NotNull JSTypeContext context) {
    // The public constructor builds the source from the class expression. The private one below
    // serves copies that already have a source.
    this(JSTypeSourceFactory.createTypeSource(classExpression, true), context);
  }

  private JSClassExpressionType(@NotNull JSTypeSource source, @NotNull JSTypeContext context) {
    super(source);
    myContext = context;
  }

  public JSClassExpressionType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    String context = JSTypeSerializer.readString(inputStream);
    try {
      // Reverses the name() written by serialize. A string that matches no constant raises
      // IllegalArgumentException, which is turned into the serializer's own deserialization
      // exception.
      myContext = JSTypeContext.valueOf(context);
    }
    catch (IllegalArgumentException e) {
      throw new JSTypeSerializer.JSTypeDeserializationException("unknown type context " + context);
    }
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.writeString(myContext.name(), outputStream);
  }

  @NotNull
  public JSTypeContext getTypeContext() {
    return myContext;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    PsiElement element = getSource().getSourceElement();
    // An element that is not a PsiNamedElement, or has a null name, leaves the name null.
    String name = element instanceof PsiNamedElement named ? named.getName() : null;
    // Examples: STATIC with class A gives "typeof A"; another context gives "A"; an unnamed class
    // gives "class" or "typeof class".
    builder.append((myContext == JSTypeContext.STATIC ? "typeof " : "") + (name != null ? name : "class"));
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSClassExpressionType other = (JSClassExpressionType)type;
    // Reference comparison: two equal-looking class expressions at different places are different
    // types.
    return getSource().getSourceElement() == other.getSource().getSourceElement() && myContext == other.myContext;
  }

  @Override
  protected int hashCodeImpl() {
    // identityHashCode matches the reference comparison above, so equivalent types hash alike.
    return Objects.hash(getClass().getName(), System.identityHashCode(getSource().getSourceElement()), myContext);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // Keeps the context; the class expression now comes from the given source.
    return new JSClassExpressionType(source, myContext);
  }
}
