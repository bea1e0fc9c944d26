// Stand-in for the IDE platform's AbstractTestProxy: only what this project calls.
package com.intellij.execution.testframework;

public abstract class AbstractTestProxy {
}
