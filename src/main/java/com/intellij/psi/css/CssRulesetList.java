package com.intellij.psi.css;

/**
 * The list of rules of a stylesheet or of a block.
 */
public interface CssRulesetList extends CssElement {
}
