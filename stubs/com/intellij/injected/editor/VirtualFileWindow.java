// Stand-in for the IDE platform's VirtualFileWindow: only what this project calls.
package com.intellij.injected.editor;

/**
 * Declares none of the platform interface's methods.
 */
public interface VirtualFileWindow {
}
