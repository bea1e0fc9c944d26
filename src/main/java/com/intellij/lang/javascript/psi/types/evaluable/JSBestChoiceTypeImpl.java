/*
 * Holds several candidate types of one value, to be narrowed to one when evaluated. Storage and
 * serialization of the list are left to the composite base. This class gives the separator and the
 * factory.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

import java.text.CharacterIterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Several candidate types of one value, of which the best one is to be taken when the type is evaluated.
 */
public final class JSBestChoiceTypeImpl extends JSCompositeTypeBaseImpl implements JSEvaluableType {
  public JSBestChoiceTypeImpl(@NotNull JSTypeSource source, @NotNull List<? extends JSType> types) {
    super(source, types);
  }

  public JSBestChoiceTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @NotNull
  @Override
  protected String getTypeSeparator() {
    // The separator the base class uses between candidates.
    return "|";
  }

  @NotNull
  @Override
  protected JSType createType(@NotNull List<JSType> types, @NotNull JSTypeSource source, boolean strictByDefault) {
    // strictByDefault is ignored; any new list of candidates always yields this same class.
    return new JSBestChoiceTypeImpl(source, types);
  }
}
