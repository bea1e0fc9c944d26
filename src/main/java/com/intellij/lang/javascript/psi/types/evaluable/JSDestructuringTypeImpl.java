package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSTupleType;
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
   * One step of the path: a property name, or an array position when the name is null.
   */
  public record Step(@Nullable String propertyName, int index) {
  }

  @NotNull private final JSType myOuterType;
  @NotNull private final List<Step> myPath;

  public JSDestructuringTypeImpl(@NotNull JSType outerType, @NotNull List<Step> path, @NotNull JSTypeSource source) {
    super(source);
    myOuterType = outerType;
    myPath = List.copyOf(path);
  }

  @Override
  @Nullable
  protected JSType substituteImpl(@NotNull JSTypeSubstitutionContext context) {
    JSType type = myOuterType.substitute();
    for (Step step : myPath) {
      JSType next = null;
      if (step.propertyName() != null) {
        JSRecordType.PropertySignature property = type.asRecordType().findPropertySignature(step.propertyName());
        next = property == null ? null : property.getJSType();
      }
      else if (type instanceof JSTupleType tuple) {
        next = tuple.getTypeByIndex(step.index());
      }
      else if (type instanceof JSArrayType array) {
        next = array.getType();
      }
      if (next == null) return JSAnyType.get(getSource());
      type = next.substitute();
    }
    return type;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    substitute().buildTypeText(format, builder);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return myOuterType.isEquivalentTo(((JSDestructuringTypeImpl)type).myOuterType, context, allowResolve) &&
           myPath.equals(((JSDestructuringTypeImpl)type).myPath);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(myOuterType, myPath);
  }
}
