// Stand-in for the IDE platform's ModifiableModelsProvider: only what this project calls.
package com.intellij.openapi.roots;

public interface ModifiableModelsProvider {
}
