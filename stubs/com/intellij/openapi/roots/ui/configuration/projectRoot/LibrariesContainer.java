// Stand-in for the IDE platform's LibrariesContainer: only what this project calls.
package com.intellij.openapi.roots.ui.configuration.projectRoot;

public interface LibrariesContainer {
}
