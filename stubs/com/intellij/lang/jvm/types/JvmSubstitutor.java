// Stand-in for the IDE platform's JvmSubstitutor: only what this project calls.
package com.intellij.lang.jvm.types;

public interface JvmSubstitutor {
}
