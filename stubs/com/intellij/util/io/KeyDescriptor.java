// Stand-in for the IDE platform's KeyDescriptor: only what this project calls.
package com.intellij.util.io;

public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
