package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An array of elements of one type.
 */
public interface JSArrayType extends JSType {
  @NotNull
  JSType getType();

  /**
   * The same type as the generic Array&lt;T&gt;.
   */
  @NotNull
  default JSGenericTypeImpl asGenericType() {
    JSTypeSource source = getSource();
    // The Array base takes this type's source and is marked explicitly declared only when that
    // source is. For example, number[] gives Array<number>.
    return new JSGenericTypeImpl(source, new JSTypeImpl("Array", source, JSTypeContext.INSTANCE, source.isExplicitlyDeclared()), getType());
  }

  /**
   * Turns the generic form back into an array type.
   */
  final class GenericArrayBuilder {
    private GenericArrayBuilder() {
    }

    /**
     * Array&lt;T&gt; as the array type of T; any other type, or null, as it is.
     */
    @Nullable
    public static JSType asArrayIfGenericType(@Nullable JSType type) {
      // Converts only Array with exactly one argument over a JSTypeImpl base. Array<A, B>, other
      // generics and null come back unchanged.
      if (type instanceof JSGenericTypeImpl generic && generic.getType() instanceof JSTypeImpl base &&
          "Array".equals(base.getTypeName()) && generic.getArguments().size() == 1) {
        return new JSArrayTypeImpl(generic.getArguments().get(0), generic.getSource());
      }
      return type;
    }
  }
}
