// Stand-in for the IDE platform's PersistentBTreeEnumerator: only what this project calls, kept in memory.
package com.intellij.util.io;

public class PersistentBTreeEnumerator<Data> extends PersistentEnumeratorBase<Data> {
}
