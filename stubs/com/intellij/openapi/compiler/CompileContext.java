// Stand-in for the IDE platform's CompileContext: only what this project calls.
package com.intellij.openapi.compiler;

public interface CompileContext {
}
