// Stand-in for the IDE platform's ExecutionEnvironment: only what this project calls.
package com.intellij.execution.runners;

public class ExecutionEnvironment {
}
