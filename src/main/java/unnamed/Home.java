/*
 * Carries the "title" key for Gson, with equals, hashCode and toString over that one field.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import proguard.annotation.Keep;

/**
 * The "home" part of the tracking document: its title.
 */
@Keep
public final class Home {
    /**
     * Binds the JSON key so Gson still finds the field if it is renamed; with no constructor or
     * setter, only reflection fills it.
     */
    @SerializedName("title")
    private String title;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Home)) {
            return false;
        }
        // Null-safe: two instances with null titles are equal.
        return Intrinsics.areEqual(title, ((Home) o).title);
    }

    @Override
    public int hashCode() {
        // 0 for a null title, consistent with equals.
        return title == null ? 0 : title.hashCode();
    }

    @Override
    public String toString() {
        return "Home(title=" + title + ")";
    }
}
