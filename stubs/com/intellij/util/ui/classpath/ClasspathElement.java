// Stand-in for the IDE platform's ClasspathElement: only what this project calls.
package com.intellij.util.ui.classpath;

public interface ClasspathElement {
}
