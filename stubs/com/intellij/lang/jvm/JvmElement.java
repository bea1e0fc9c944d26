// Stand-in for the IDE platform's JvmElement: only what this project calls.
package com.intellij.lang.jvm;

public interface JvmElement {
}
