// Stand-in for the IDE platform's FilePageCache: the page cache of paged storages; only what this project calls.
package com.intellij.util.io;

public final class FilePageCache {
}
