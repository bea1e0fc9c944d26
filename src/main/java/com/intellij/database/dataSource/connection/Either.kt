package com.intellij.database.dataSource.connection

/**
 * A result that is one of two: a left value (as a rule a failure) or a right value.
 */
class Either<out L, out R> private constructor(val left: L?, val right: R?, val isLeft: Boolean) {
  /**
   * Only these two build a value, so isLeft tells the side; the held value itself may be null.
   */
  companion object {
    @JvmStatic
    fun <L, R> left(value: L): Either<L, R> = Either(value, null, true)

    @JvmStatic
    fun <L, R> right(value: R): Either<L, R> = Either(null, value, false)
  }
}

/** The value the result holds, whichever side it is on. */
fun any(either: Either<*, *>): Any? = if (either.isLeft) either.left else either.right
