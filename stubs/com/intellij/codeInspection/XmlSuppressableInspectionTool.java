// Stand-in for the IDE platform's XmlSuppressableInspectionTool: only what this project calls.
package com.intellij.codeInspection;

public abstract class XmlSuppressableInspectionTool extends LocalInspectionTool {
}
