// Stand-in for the IDE platform's graph Edge: only what this project calls.
package com.intellij.openapi.graph.base;

public interface Edge {
}
