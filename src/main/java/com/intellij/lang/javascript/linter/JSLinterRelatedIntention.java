package com.intellij.lang.javascript.linter;

/**
 * Marks an intention that a linter contributes, such as its fix-the-file action.
 */
public interface JSLinterRelatedIntention {
}
