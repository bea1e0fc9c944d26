package com.intellij.lang.javascript.psi;

/**
 * A type seen as the set of members it exposes.
 */
public interface JSRecordType extends JSType {
}
