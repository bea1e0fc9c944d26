package com.intellij.psi.css;

/**
 * A rule: its selector list and its block.
 */
public interface CssRuleset extends CssElement {
}
