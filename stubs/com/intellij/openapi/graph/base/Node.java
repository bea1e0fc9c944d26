// Stand-in for the IDE platform's graph Node: only what this project calls.
package com.intellij.openapi.graph.base;

public interface Node {
}
