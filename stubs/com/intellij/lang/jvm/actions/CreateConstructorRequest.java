// Stand-in for the IDE platform's CreateConstructorRequest: only what this project calls.
package com.intellij.lang.jvm.actions;

public interface CreateConstructorRequest {
}
