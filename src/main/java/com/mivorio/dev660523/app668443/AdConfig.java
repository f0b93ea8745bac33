/*
 * Names where an ad sits; CONTENT is the only placement.
 */
package com.mivorio.dev660523.app668443;

public final class AdConfig {
    public enum Placement {
        CONTENT
    }

    private AdConfig() {
    }
}
