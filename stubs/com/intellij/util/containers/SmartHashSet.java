// Stand-in for the IDE platform's SmartHashSet: only what this project calls.
package com.intellij.util.containers;

import java.util.HashSet;

public class SmartHashSet<T> extends HashSet<T> {
}
