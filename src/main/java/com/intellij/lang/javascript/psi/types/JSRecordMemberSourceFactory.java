package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the sources of record members.
 */
public final class JSRecordMemberSourceFactory {
  /**
   * One shared empty source; List::of returns an empty immutable list.
   */
  private static final JSRecordType.MemberSource EMPTY = List::of;

  private JSRecordMemberSourceFactory() {
  }

  @NotNull
  public static JSRecordType.MemberSource createEmptySource() {
    return EMPTY;
  }

  @NotNull
  public static JSRecordType.MemberSource createSource(@NotNull Collection<? extends PsiElement> elements) {
    // The copy keeps later changes to the caller's collection out; List.copyOf throws on null
    // elements.
    List<PsiElement> copy = List.copyOf(elements);
    return () -> copy;
  }

  /**
   * A source of the given kind; an element given twice (as by a property and the property it was mapped from) is kept
   * once.
   */
  @NotNull
  public static JSRecordType.MemberSource createSource(@NotNull Collection<? extends PsiElement> elements,
                                                       @NotNull JSRecordType.MemberSourceKind kind) {
    // Duplicates are dropped by equals, keeping first-seen order: [a, b, a] becomes [a, b].
    List<PsiElement> copy = List.copyOf(new LinkedHashSet<>(elements));
    return new JSRecordType.MemberSource() {
      @Override
      @NotNull
      public List<PsiElement> getAllSourceElements() {
        return copy;
      }

      @Override
      @NotNull
      public JSRecordType.MemberSourceKind getKind() {
        return kind;
      }
    };
  }

  /**
   * The source of a member that one element declares.
   */
  public static final class SingleMemberSource implements JSRecordType.MemberSource {
    private final PsiElement myElement;

    public SingleMemberSource(@NotNull PsiElement element) {
      myElement = element;
    }

    @Override
    @NotNull
    public List<PsiElement> getAllSourceElements() {
      // A new one-element list on every call.
      return List.of(myElement);
    }
  }

  @NotNull
  public static JSRecordType.MemberSource createSource(@NotNull com.intellij.psi.PsiElement element) {
    // Gives no kind, the same as the one-collection overload.
    return createSource(java.util.List.of(element));
  }
}
