package com.intellij.indexing.shared.download

/** A feed that needs a sign-in could not be signed in to. */
class SharedIndexAuthException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
