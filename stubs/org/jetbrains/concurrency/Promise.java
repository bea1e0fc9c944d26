// Stand-in for the IDE platform's Promise: only what this project calls.
package org.jetbrains.concurrency;

public interface Promise<T> {
}
