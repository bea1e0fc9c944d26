// Stand-in for the IDE platform's VirtualFilePointerListener: only what this project calls.
package com.intellij.openapi.vfs.pointers;

public interface VirtualFilePointerListener {
}
