/*
 * Maps a JSON object with an int "version" and a "home" value through Gson's SerializedName keys.
 * Callers can read only home. equals, hashCode and toString all use both fields, so two instances
 * that match on both compare equal.
 */
package com.ixnonor.crafts.fragment.newTracking.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import proguard.annotation.Keep;

import unnamed.Home;

/**
 * Holds the "version" and "home" values named by the SerializedName annotations; both fields are private and
 * only home has a getter.
 */
@Keep
public final class Base {
    @SerializedName("version")
    private int version;
    @SerializedName("home")
    private Home home;

    public final Home getHome() {
        return home;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Base)) {
            return false;
        }
        Base base = (Base) o;
        if (version != base.version) {
            return false;
        }
        // Kotlin's null-safe comparison: two null homes count as equal; otherwise home's own
        // equals decides.
        if (!Intrinsics.areEqual(home, base.home)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Version's hash times 31 plus home's hash. For example, version 2 gives 62 plus home's
        // hash, so equal objects always hash alike.
        return Integer.hashCode(version) * 31 + home.hashCode();
    }

    @Override
    public String toString() {
        return "Base(version=" + version + ", home=" + home + ")";
    }
}
