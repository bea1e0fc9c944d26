// Stand-in for the IDE platform's IdeaModifiableModelsProvider: only what this project calls.
package com.intellij.openapi.roots;

public class IdeaModifiableModelsProvider implements ModifiableModelsProvider {
}
