// Stand-in for the IDE platform's JavaModuleType: only what this project calls.
package com.intellij.openapi.module;

public class JavaModuleType extends ModuleType {
}
