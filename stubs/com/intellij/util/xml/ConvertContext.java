// Stand-in for the IDE platform's ConvertContext: only what this project calls.
package com.intellij.util.xml;

public abstract class ConvertContext {
}
