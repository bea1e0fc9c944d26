// Stand-in for the microservices plug-in's DefaultPathVariableUsagesProvider: only what this project calls.
package com.intellij.microservices.url.parameters;

public class DefaultPathVariableUsagesProvider implements PathVariableUsagesProvider {
}
