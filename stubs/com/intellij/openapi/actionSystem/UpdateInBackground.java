// Stand-in for the IDE platform's UpdateInBackground (a marker of actions whose update may run off the UI thread).
package com.intellij.openapi.actionSystem;

public interface UpdateInBackground {
}
