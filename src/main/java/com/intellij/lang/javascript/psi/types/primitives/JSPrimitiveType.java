/*
 * Gives primitive JS types a flag that separates the lowercase primitive form from its
 * object-wrapper class form, and makes that flag part of serialization, equivalence, hashing and
 * type text. Subclasses supply the two spellings through getClassTypeText and
 * getPrimitiveTypeText. This base class picks one of them from the requested format, the dialect
 * (ECMA, TypeScript) and whether the instance is a literal type. Literal subclasses also fold
 * their widening flag, and primitive literals their value, into equality and hashing, and they
 * take their record shape from their underlying primitive type.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType;
import com.intellij.lang.javascript.psi.types.JSSpecialNamedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeCastUtil;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The base class for all primitive JS types
 */
public abstract class JSPrimitiveType extends JSSpecialNamedTypeImpl {

  /**
   * True for the primitive form (for example string), false for the wrapper class form (for
   * example String). Only the non-primitive form accepts null directly.
   */
  private final boolean primitive;

  public JSPrimitiveType(boolean primitive, @NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(source, staticOrInstance);
    this.primitive = primitive;
  }

  /**
   * Reads in the same order that serialize writes: the superclass data first, then this boolean.
   * The two methods must stay in step or deserialization misreads the stream.
   */
  public JSPrimitiveType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
    primitive = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    // Writes the superclass data first, matching the read order of the deserializing constructor.
    super.serialize(outputStream);
    JSTypeSerializer.writeBoolean(primitive, outputStream);
  }

  public boolean isPrimitive() {
    return primitive;
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType jsType, ProcessingContext processingContext, boolean allowResolve) {
    // The casts of jsType assume it has the same class as this. Equivalence needs three things:
    // literal types must have matching widening flags, the superclass check must pass, and both
    // must have the same primitive flag. So string and String are never equivalent.
    return (!(this instanceof JSLiteralType) || ((JSLiteralType)this).allowWidening() == ((JSLiteralType)jsType).allowWidening())
           && super.isEquivalentToWithSameClass(jsType, processingContext, allowResolve) && ((JSPrimitiveType)jsType).isPrimitive() == isPrimitive();
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // A wrapper form such as String accepts null. The primitive form goes on to the superclass
    // check only.
    if (!isPrimitive() && elementType instanceof JSNullType) return true;
    if (super.isDirectlyAssignableTypeImpl(elementType, processingContext)) return true;

    return false;
  }

  @Override
  protected int hashCodeImpl() {
    // Combines the same inputs that equivalence compares, plus the TypeScript dialect, so
    // equivalent types hash alike.
    int value = Objects.hash(super.hashCodeImpl(), isPrimitive(), isTypeScript());
    // Primitive literal types also hash their literal value and widening flag, so literals "a" and
    // "b" of the same type hash apart. Other literal types add only the widening flag.
    if (this instanceof JSPrimitiveLiteralType) {
      return Objects.hash(value, ((JSPrimitiveLiteralType<?>)this).getLiteral(), ((JSPrimitiveLiteralType<?>)this).allowWidening());
    }
    else if (this instanceof JSLiteralType) {
      return Objects.hash(value, ((JSLiteralType)this).allowWidening());
    }
    return value;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // JSIntType ignores format and dialect and prints only by its primitive flag.
    if (this instanceof JSIntType) {
      builder.append(isPrimitive() ? getPrimitiveTypeText() : getClassTypeText());
      return;
    }
    if (format == TypeTextFormat.SIMPLE) {
      builder.append(getSimpleTypeText());
      return;
    }

    // In the ECMA dialect every non-int, non-SIMPLE format prints the class name.
    if (isEcma()) {
      builder.append(getClassTypeText());
      return;
    }

    if (!isPrimitive() || format == TypeTextFormat.RESOLVED) {
      // object wrappers and resolved text use the class name
      builder.append(getClassTypeText());
      return;
    }

    // A widening primitive literal prints its primitive name in JavaScript. In TypeScript it does
    // so only for CODE format, and any other format prints the literal value. A non-widening
    // literal always prints its value.
    if (this instanceof JSPrimitiveLiteralType) {
      boolean fromAllowWidening = ((JSPrimitiveLiteralType<?>)this).allowWidening();
      builder.append(fromAllowWidening && (!isTypeScript() || format == TypeTextFormat.CODE)
                     ? getPrimitiveTypeText()
                     : ((JSPrimitiveLiteralType<?>)this).getValueAsString());
    }
    else {
      builder.append(getSimpleTypeText());
    }
  }

  @Override
  @NotNull
  public final String getTypeText(@NotNull TypeTextFormat format) {
    // SIMPLE text skips the superclass path. It is final so subclasses cannot change this routing.
    if (format == TypeTextFormat.SIMPLE) {
      return getSimpleTypeText();
    }
    else {
      return super.getTypeText(format);
    }
  }

  @NotNull
  public abstract String getClassTypeText();

  @NotNull
  public abstract String getPrimitiveTypeText();

  @NotNull
  protected final String getSimpleTypeText() {
    // ECMA wins first for every type except JSIntType. After that, TypeScript literal types show
    // their value instead of the primitive name, while JavaScript literals show the primitive
    // name.
    if (isEcma() && !(this instanceof JSIntType)) {
      return getClassTypeText();
    }
    else if (this instanceof JSPrimitiveLiteralType) {
      final var primitive = (JSPrimitiveLiteralType<?>)this;
      return isTypeScript() ? primitive.getValueAsString() : getPrimitiveTypeText();
    }
    else {
      return isPrimitive() ? getPrimitiveTypeText() : getClassTypeText();
    }
  }

  @NotNull
  @Override
  protected JSTypeCastUtil.AssignableResult isDirectAssignableWithNamedType(@NotNull JSNamedType elementType, @NotNull ProcessingContext processingContext) {
    // A literal type that forbids widening rejects every named type before the superclass gets a
    // say.
    if (this instanceof JSPrimitiveLiteralType && !((JSPrimitiveLiteralType<?>)this).allowWidening()) {
      return JSTypeCastUtil.AssignableResult.NOT_ASSIGNABLE;
    }
    return super.isDirectAssignableWithNamedType(elementType, processingContext);
  }

  @NotNull
  @Override
  protected JSRecordType asRecordTypeNoCache() {
    // Literal types take the members of their underlying primitive type, so a string literal has
    // the same record shape as string.
    if (this instanceof JSLiteralType) {
      return ((JSLiteralType)this).asPrimitiveType().asRecordType();
    }
    return super.asRecordTypeNoCache();
  }
}
