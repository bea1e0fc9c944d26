package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the sources of record members.
 */
public final class JSRecordMemberSourceFactory {
  private static final JSRecordType.MemberSource EMPTY = List::of;

  private JSRecordMemberSourceFactory() {
  }

  @NotNull
  public static JSRecordType.MemberSource createEmptySource() {
    return EMPTY;
  }

  @NotNull
  public static JSRecordType.MemberSource createSource(@NotNull Collection<? extends PsiElement> elements) {
    List<PsiElement> copy = List.copyOf(elements);
    return () -> copy;
  }
}
