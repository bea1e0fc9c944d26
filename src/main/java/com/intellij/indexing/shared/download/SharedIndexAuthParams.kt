package com.intellij.indexing.shared.download

/**
 * The sign-in a shared index feed needs: [authId] names the auth extension that serves it, [url] the feed it signs in
 * to, and [params] the extension's own settings.
 */
data class SharedIndexAuthParams(val authId: String, val url: String = "", val params: Map<String, String> = emptyMap())
