package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference to a named value grammar of the provider (such as "font-family"), matched in its place.
 */
public class CssInlineValue extends CssValueDescriptorBase {
  @NotNull private final String myRefId;

  public CssInlineValue(@NotNull String refId, int minOccur, int maxOccur, boolean commaSeparated, @Nullable CssValueDescriptor parent) {
    super(minOccur, maxOccur, commaSeparated, parent);
    myRefId = refId;
  }

  @NotNull
  public String getRefId() {
    // Only the id is held here. The grammar it names is matched by this id.
    return myRefId;
  }

  @Override
  public CssInlineValue withParent(@Nullable CssValueDescriptor parent) {
    return new CssInlineValue(myRefId, getMinOccur(), getMaxOccur(), isCommaSeparated(), parent);
  }
}
