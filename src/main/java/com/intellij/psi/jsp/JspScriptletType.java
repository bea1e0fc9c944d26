package com.intellij.psi.jsp;

/**
 * The element type of scriptlets, {@code <% ... %>}.
 */
public interface JspScriptletType {
}
