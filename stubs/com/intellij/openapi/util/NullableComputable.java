// Stand-in for the IDE platform's NullableComputable: only what this project calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface NullableComputable<T> extends Computable<T> {
}
