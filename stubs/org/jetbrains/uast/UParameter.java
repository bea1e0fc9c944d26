// Stand-in for the IDE platform's UParameter: only what this project calls.
package org.jetbrains.uast;

public interface UParameter extends UVariable {
}
