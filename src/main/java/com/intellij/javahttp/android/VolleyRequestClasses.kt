package com.intellij.javahttp.android

/**
 * The request classes of the Android Volley library; a request made with one of them, or with an anonymous subclass,
 * takes its URL as the constructor's "url" parameter.
 */
internal val ANDROID_VOLLEY_REQUEST_CLASSES: Set<String> = setOf(
  "com.android.volley.Request",
  "com.android.volley.toolbox.StringRequest",
  "com.android.volley.toolbox.JsonRequest",
  "com.android.volley.toolbox.JsonObjectRequest",
  "com.android.volley.toolbox.JsonArrayRequest",
  "com.android.volley.toolbox.ImageRequest"
)
