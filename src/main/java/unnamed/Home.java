package unnamed;

import kotlin.jvm.internal.Intrinsics;

import proguard.annotation.Keep;

import ya.c_2;

/**
 * The "home" part of the tracking document: its title.
 */
@Keep
public final class Home {
    @c_2("title")
    private String title;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Home)) {
            return false;
        }
        return Intrinsics.areEqual(title, ((Home) o).title);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }

    @Override
    public String toString() {
        return "Home(title=" + title + ")";
    }
}
