/*
 * Checks a configured texture URL and returns it as a string: blank input gives null, and a bad
 * syntax, a scheme other than HTTPS, a missing host, user credentials or a host outside the
 * allowed set each throw IllegalArgumentException.
 */
package com.fenrorel.heads.config;

import java.net.URI;
import java.util.Locale;
import java.util.Set;

/** Security policy for operator-supplied custom texture URLs. */
public final class TextureUrlPolicy {

    private TextureUrlPolicy() {
    }

    public static String validate(String raw, boolean allowAnyHttpsHost, Set<String> allowedHosts) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        final URI uri;
        try {
            // URI.create throws IllegalArgumentException on bad syntax, which is rethrown with a
            // short message and the original cause.
            uri = URI.create(raw.trim());
        } catch (IllegalArgumentException exception) {
            throw new IllegalArgumentException("Invalid custom texture URL.", exception);
        }
        // The scheme is compared without case; "http" or a URL with no scheme is refused.
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            throw new IllegalArgumentException("Custom texture URLs must use HTTPS.");
        }
        if (uri.getHost() == null || uri.getHost().isBlank()) {
            throw new IllegalArgumentException("Custom texture URL must contain a valid host.");
        }
        if (uri.getUserInfo() != null) {
            throw new IllegalArgumentException("Custom texture URL must not contain user credentials.");
        }
        // Lower-cased to match the lower-case names normalizeNames stores; when any HTTPS host is
        // allowed the set is not consulted.
        String host = uri.getHost().toLowerCase(Locale.ROOT);
        if (!allowAnyHttpsHost && !allowedHosts.contains(host)) {
            throw new IllegalArgumentException("Custom texture host '" + host + "' is not allowed.");
        }
        // Returns the parsed URI of the trimmed input, not the raw string.
        return uri.toString();
    }
}
