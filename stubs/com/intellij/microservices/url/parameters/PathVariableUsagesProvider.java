// Stand-in for the microservices plug-in's PathVariableUsagesProvider: only what this project calls.
package com.intellij.microservices.url.parameters;

public interface PathVariableUsagesProvider {
}
