// Stand-in for the IDE platform's BaseState: only what this project calls.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Each property's value lives in its own delegate, and setting one does not raise the modification
 * count, unlike the platform's BaseState, which counts each change.
 */
abstract class BaseState {
  protected fun property(defaultValue: Boolean): ReadWriteProperty<BaseState, Boolean> = StateProperty(defaultValue)

  protected fun string(defaultValue: String? = null): ReadWriteProperty<BaseState, String?> = StateProperty(defaultValue)

  protected fun <T : Enum<*>> enum(defaultValue: T): ReadWriteProperty<BaseState, T> = StateProperty(defaultValue)

  private class StateProperty<T>(private var value: T) : ReadWriteProperty<BaseState, T> {
    override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
      this.value = value
    }
  }

  protected fun <T> list(): ReadWriteProperty<BaseState, MutableList<T>> = StateProperty(ArrayList())

  private val modificationCount = java.util.concurrent.atomic.AtomicLong()

  fun intIncrementModificationCount() {
    modificationCount.incrementAndGet()
  }
}
