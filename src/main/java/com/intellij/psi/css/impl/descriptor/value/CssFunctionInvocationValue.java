/*
 * Describes a grammar node that matches a call of one named function: the name is both the
 * descriptor id and, with "()" added, the presentable name. It also serves as an element
 * descriptor allowed in any context, and withParent copies the name, occurrence bounds and comma
 * flag under a new parent.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value that is a call of the named function ("rgb(...)").
 */
public class CssFunctionInvocationValue extends CssValueDescriptorBase implements CssElementDescriptor {
  @NotNull private final String myFunctionName;

  public CssFunctionInvocationValue(@NotNull String functionName, int minOccur, int maxOccur, boolean commaSeparated,
                                    @Nullable CssValueDescriptor parent) {
    super(minOccur, maxOccur, commaSeparated, parent);
    myFunctionName = functionName;
  }

  @Override
  public @NotNull String getId() {
    return myFunctionName;
  }

  @Override
  public @NotNull CssContextType @NotNull [] getAllowedContextTypes() {
    // Builds a new array on every call, so a caller that changes it affects no other caller.
    return new CssContextType[]{CssContextType.ANY};
  }

  @Override
  public @NotNull String getElementTypeName() {
    return "function";
  }

  @Override
  public @NotNull String getPresentableName() {
    return myFunctionName + "()";
  }

  @Override
  public CssFunctionInvocationValue withParent(@Nullable CssValueDescriptor parent) {
    return new CssFunctionInvocationValue(myFunctionName, getMinOccur(), getMaxOccur(), isCommaSeparated(), parent);
  }
}
