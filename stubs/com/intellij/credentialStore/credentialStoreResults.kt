// Stand-in for the IDE platform's credential store answers for a locked or refused keychain: only what this project calls.
@file:JvmName("CredentialStoreResultsKt")

package com.intellij.credentialStore

@JvmField
val ACCESS_TO_KEY_CHAIN_DENIED: Credentials = Credentials(null, null)

@JvmField
val CANNOT_UNLOCK_KEYCHAIN: Credentials = Credentials(null, null)
