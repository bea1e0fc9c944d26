// Stand-in for the IDE platform's BaseRootImpl (base of the DOM implementations of model roots): only what this
// project calls.
package com.intellij.jam.model.common;

public abstract class BaseRootImpl extends BaseImpl {
}
