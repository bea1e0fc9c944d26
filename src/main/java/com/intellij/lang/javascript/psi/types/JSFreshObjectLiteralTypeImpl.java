package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType.TypeMember;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The type of an object literal where it is written: its members are exactly those written.
 */
public final class JSFreshObjectLiteralTypeImpl extends JSRecordTypeImpl {
  public JSFreshObjectLiteralTypeImpl(@NotNull JSTypeSource source, @NotNull List<? extends TypeMember> members) {
    super(source, members);
  }

  public boolean hasMembers() {
    // False for {}, whose member list is empty.
    return !getTypeMembers().isEmpty();
  }
}
