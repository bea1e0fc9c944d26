/*
 * Declares an empty marker interface with no members or behaviour.
 */
package com.intellij.database.vfs;

public interface DbConsoleRootTypeCore {

}
