package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;

import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A key of a mapped type over keyof: the string literal of a property name that keeps the records it was taken from,
 * so that the property it maps to knows the declarations and the optional mark of the original property. The stored
 * form keeps the literal alone: the records are not stored, and a key read back has none.
 */
public final class JSTypeKeyTypeImpl extends JSStringLiteralTypeImpl {
  @NotNull private final List<JSRecordType> myKeyBases;

  public JSTypeKeyTypeImpl(@NotNull String literal, @NotNull List<JSRecordType> keyBases, @NotNull JSTypeSource source) {
    super(literal, false, source);
    // Copied, so later changes to the caller's list do not reach this key.
    myKeyBases = List.copyOf(keyBases);
  }

  public JSTypeKeyTypeImpl(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
    // The stored form holds no bases: a key read back has no source elements and is never
    // optional.
    myKeyBases = List.of();
  }

  /**
   * The declarations of the property of this name in each base record that has it.
   */
  @NotNull
  public List<PsiElement> getKeySourceElements() {
    List<PsiElement> result = new ArrayList<>();
    for (JSRecordType base : myKeyBases) {
      // A base without a property of this name adds nothing.
      JSRecordType.PropertySignature property = base.findPropertySignature(getLiteral());
      if (property != null) result.addAll(property.getMemberSource().getAllSourceElements());
    }
    return result;
  }

  /**
   * Whether the property of this name is optional in a base record that has it.
   */
  public boolean isOptional() {
    for (JSRecordType base : myKeyBases) {
      JSRecordType.PropertySignature property = base.findPropertySignature(getLiteral());
      // One optional occurrence is enough, even if other bases declare it required.
      if (property != null && property.isOptional()) return true;
    }
    return false;
  }
}
