// Stand-in for the IDE platform's BaseExtensionPointName: only what this project calls.
package com.intellij.openapi.extensions;

public abstract class BaseExtensionPointName<T> {
}
