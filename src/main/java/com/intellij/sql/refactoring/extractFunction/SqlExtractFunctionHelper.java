package com.intellij.sql.refactoring.extractFunction;

/**
 * What a dialect needs to extract code into a function of its own.
 */
public abstract class SqlExtractFunctionHelper {
}
