// Stand-in for the IDE platform's TargetPlatform: only what this project calls.
package com.intellij.execution.target;

public class TargetPlatform {
}
