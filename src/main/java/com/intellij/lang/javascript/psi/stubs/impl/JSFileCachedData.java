package com.intellij.lang.javascript.psi.stubs.impl;

/**
 * What is worked out once per file and kept with its stub. Nothing is kept yet: no caller reads any of it.
 */
public class JSFileCachedData {
}
