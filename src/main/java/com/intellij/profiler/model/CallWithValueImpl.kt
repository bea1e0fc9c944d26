/*
 * Data-class implementation of CallWithValue, equal when both call and value are equal.
 */
package com.intellij.profiler.model

data class CallWithValueImpl<Call>(override val call: Call, override val value: Long) : CallWithValue<Call>
