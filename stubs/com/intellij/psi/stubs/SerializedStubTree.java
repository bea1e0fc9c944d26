// Stand-in for the IDE platform's SerializedStubTree: only what this project calls.
package com.intellij.psi.stubs;

public class SerializedStubTree {
}
