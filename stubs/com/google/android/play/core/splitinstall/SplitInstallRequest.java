// Stand-in for Play Feature Delivery (com.google.android.play:feature-delivery), a Play Store service not served by Maven Central: the app ships every language, so a language install has nothing to download and completes at once.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplitInstallRequest {
    private final List<Locale> languages;

    private SplitInstallRequest(List<Locale> languages) {
        this.languages = languages;
    }

    public static Builder newBuilder() { return new Builder(); }

    public List<Locale> getLanguages() { return languages; }

    public static class Builder {
        private final List<Locale> languages = new ArrayList<>();

        /** The language by its BCP 47 tag, as the app names it. */
        public Builder addLanguage(String languageTag) {
            languages.add(Locale.forLanguageTag(languageTag));
            return this;
        }

        public SplitInstallRequest build() { return new SplitInstallRequest(languages); }
    }
}
