/*
 * Keeps the profiler's thread list options for the whole application: the platform saves the
 * object getState returns to a non-roaming file and hands a loaded one to loadState.
 */
package com.intellij.profiler

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.StoragePathMacros

/** The profiler's screen settings shared by all projects. */
@com.intellij.openapi.components.State(name = "CommonProfilerUISettings", storages = [Storage(StoragePathMacros.NON_ROAMABLE_FILE)])
class CommonProfilerUISettings : PersistentStateComponent<CommonProfilerUISettings.State> {
  class State {
    var threadListOptions: ThreadListOptions = ThreadListOptions()
  }

  private var myState = State()

  override fun getState(): State = myState

  /**
   * The loaded object becomes the state itself, so a State read before loading is no longer the
   * stored one.
   */
  override fun loadState(state: State) {
    myState = state
  }

  companion object {
    @JvmStatic
    fun getInstance(): CommonProfilerUISettings =
      ApplicationManager.getApplication().getService(CommonProfilerUISettings::class.java)
  }
}
