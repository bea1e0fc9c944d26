// Stand-in for the IDE platform's ZenCodingNode: only what this project calls.
package com.intellij.codeInsight.template.emmet.nodes;

public abstract class ZenCodingNode {
}
