package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object type given by its members; EMPTY has none.
 */
public final class JSRecordTypeImpl extends JSSimpleTypeBaseImpl implements JSRecordType {
  public static final JSRecordTypeImpl EMPTY = new JSRecordTypeImpl(JSTypeSource.EMPTY);

  private JSRecordTypeImpl(@NotNull JSTypeSource source) {
    super(source);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("{}");
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return true;
  }

  @Override
  protected int hashCodeImpl() {
    return getClass().hashCode();
  }

  @Override
  @NotNull
  protected JSRecordType asRecordTypeNoCache() {
    return this;
  }
}
