// Stand-in for the IDE platform's InternalIgnoreDependencyViolation annotation: only what this project calls.
package com.intellij.openapi.extensions;

public @interface InternalIgnoreDependencyViolation {
}
