/*
 * Supplies the spell checker with the file names of the bundled JavaScript-related dictionaries;
 * getBundledDictionaries builds a new array on each call, with entries in the order listed.
 */
package com.intellij.lang.javascript.highlighting.dictionary;

import com.intellij.spellchecker.BundledDictionaryProvider;

public class JSDictionaryProvider implements BundledDictionaryProvider {
  @Override
  public String[] getBundledDictionaries() {
    return new String[]{
      "@angular.dic",
      "@types.dic",
      "angular.dic",
      "async.dic",
      "bluebird.dic",
      "cloudfront.dic",
      "core-js.dic",
      "debug.dic",
      "eslint.dic",
      "eslint-config-airbnb.dic",
      "express.dic",
      "firebase.dic",
      "graphql.dic",
      "heroku.dic",
      "javascript.dic",
      "lodash.dic",
      "prettier.dic",
      "redux.dic",
      "request.dic",
      "rxjs.dic",
      "vue.dic",
      "vuetify.dic",
      "vuex.dic",
      "zone.js.dic",
      "_javascript.dic",
      "packages.dic"
    };
  }
}
