package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

/**
 * The PSI of an ActionScript class.
 */
public abstract class ActionScriptClassImpl implements JSClass {
}
