// Stand-in for the IDE platform's AlwaysVisibleActionGroup: only what this project calls.
package com.intellij.openapi.actionSystem;

public interface AlwaysVisibleActionGroup {
}
