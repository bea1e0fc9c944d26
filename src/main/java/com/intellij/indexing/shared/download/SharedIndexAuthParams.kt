package com.intellij.indexing.shared.download

/** The sign-in a shared index feed needs: [authId] names the auth extension that serves it. */
data class SharedIndexAuthParams(val authId: String)
