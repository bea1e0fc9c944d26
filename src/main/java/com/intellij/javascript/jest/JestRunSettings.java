package com.intellij.javascript.jest;

/**
 * The settings of a Jest run: what a Jest package is given when its test runner starts.
 */
public final class JestRunSettings {
}
