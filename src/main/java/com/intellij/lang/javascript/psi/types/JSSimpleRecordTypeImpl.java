package com.intellij.lang.javascript.psi.types;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A record type given directly by the members of a literal (an object type literal, an object built by a framework
 * handler), not by a class or interface.
 */
public class JSSimpleRecordTypeImpl extends JSRecordTypeImpl {
  /**
   * Adds nothing to JSRecordTypeImpl; the class alone marks the members as given by a literal.
   */
  public JSSimpleRecordTypeImpl(@NotNull JSTypeSource source, @NotNull List<? extends TypeMember> members) {
    super(source, members);
  }
}
