// Stand-in for Konfetti's Party: one confetti burst, with the settings it was built from.
package nl.dionsegijn.konfetti.core;

public final class Party {
    public final PartyFactory settings;

    Party(PartyFactory settings) {
        this.settings = settings;
    }
}
