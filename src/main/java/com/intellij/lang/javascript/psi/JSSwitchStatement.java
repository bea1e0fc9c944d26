package com.intellij.lang.javascript.psi;

/**
 * switch (value) { case ...: ... default: ... }.
 */
public interface JSSwitchStatement extends JSStatement {
}
