// Stand-in for the IDE platform's StubBuilder: only what this project calls.
package com.intellij.psi;

public interface StubBuilder {
}
