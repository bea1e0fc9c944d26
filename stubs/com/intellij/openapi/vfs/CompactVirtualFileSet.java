// Stand-in for the IDE platform's CompactVirtualFileSet: only what this project calls.
package com.intellij.openapi.vfs;

import java.util.HashSet;

public class CompactVirtualFileSet extends HashSet<VirtualFile> {
}
