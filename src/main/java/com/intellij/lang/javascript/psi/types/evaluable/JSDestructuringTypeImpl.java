package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSRestType;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.javascript.psi.types.JSTupleTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a name bound by destructuring: the outer value's type, followed along the path of property names and
 * array positions that leads from the pattern to the name ({a: [x]} = v gives v.a[0]).
 */
public final class JSDestructuringTypeImpl extends JSTypeBaseImpl implements com.intellij.lang.javascript.psi.types.JSEvaluableType {
  /**
   * One step of the path: a property name, or an array position when the name is null; a rest element's position
   * takes the rest of the array or tuple from it on.
   */
  public record Step(@Nullable String propertyName, int index, boolean rest) {
  }

  @NotNull private final JSType myOuterType;
  @NotNull private final List<Step> myPath;

  public JSDestructuringTypeImpl(@NotNull JSType outerType, @NotNull List<Step> path, @NotNull JSTypeSource source) {
    super(source);
    myOuterType = outerType;
    // List.copyOf rejects null steps and freezes the path, so later changes to the caller's list
    // don't reach it.
    myPath = List.copyOf(path);
  }

  @Override
  @Nullable
  protected JSType substituteImpl(@NotNull JSTypeSubstitutionContext context) {
    JSType type = myOuterType.substitute();
    for (Step step : myPath) {
      JSType next = null;
      if (step.propertyName() != null) {
        // A property step works on any type through its record view. A position step works only on
        // tuples and arrays.
        JSRecordType.PropertySignature property = type.asRecordType().findPropertySignature(step.propertyName());
        next = property == null ? null : property.getJSType();
      }
      else if (type instanceof JSTupleType tuple) {
        // On a tuple, a plain step picks one element and a rest step takes the elements from the
        // index on.
        next = step.rest() ? restOf(tuple, step.index()) : tuple.getTypeByIndex(step.index());
      }
      else if (type instanceof JSArrayType array) {
        // On an array, a rest step keeps the element type: [a, ...r] from number[] makes r a
        // number[].
        next = step.rest() ? new JSArrayTypeImpl(array.getType(), array.getSource()) : array.getType();
      }
      // A step that can't be followed turns the whole name into any instead of failing.
      if (next == null) return JSAnyType.get(getSource());
      // Each intermediate type is substituted before the next step reads it.
      type = next.substitute();
    }
    return type;
  }

  /**
   * The elements of the tuple from the index on; the closing rest's array when only it is left.
   */
  @NotNull
  private static JSType restOf(@NotNull JSTupleType tuple, int index) {
    List<JSType> types = tuple.getTypes();
    // For an open-ended tuple like [string, ...T], a rest from index 1 or later gives the rest
    // element's inner type.
    if (tuple.getMaxLength() == Integer.MAX_VALUE && index >= types.size() - 1) return ((JSRestType)types.get(types.size() - 1)).getInnerType();
    // The optional start shifts by the index and stops at 0: optional from 2 with a rest from 1
    // gives 1. A negative start stays -1.
    int optionalStart = tuple.getOptionalStart() < 0 ? -1 : Math.max(tuple.getOptionalStart() - index, 0);
    // An index past the end gives an empty tuple.
    return new JSTupleTypeImpl(tuple.getSource(), types.subList(Math.min(index, types.size()), types.size()), optionalStart, false);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // The text shows the resolved type, never the path.
    substitute().buildTypeText(format, builder);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Step is a record, so path equality compares the name, index and rest flag of every step.
    return myOuterType.isEquivalentTo(((JSDestructuringTypeImpl)type).myOuterType, context, allowResolve) &&
           myPath.equals(((JSDestructuringTypeImpl)type).myPath);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(myOuterType, myPath);
  }
}
