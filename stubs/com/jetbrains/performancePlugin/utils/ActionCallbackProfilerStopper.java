// Stand-in for the performance testing plug-in's ActionCallbackProfilerStopper: only what this project calls.
package com.jetbrains.performancePlugin.utils;

import com.intellij.openapi.util.ActionCallback;

public class ActionCallbackProfilerStopper extends ActionCallback {
}
