package com.intellij.psi.css;

/**
 * A step of a "@keyframes" rule ("from", "50%").
 */
public interface CssKeyframesSelector extends CssSimpleSelector {
}
