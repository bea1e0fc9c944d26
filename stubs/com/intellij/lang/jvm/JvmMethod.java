// Stand-in for the IDE platform's JvmMethod: only what this project calls.
package com.intellij.lang.jvm;

/**
 * This declares none of the platform interface's members, such as getName.
 */
public interface JvmMethod extends JvmElement {
}
