// Stand-in for Konfetti's KonfettiView: start starts a party and keeps it among the active ones; nothing is drawn.
package nl.dionsegijn.konfetti.xml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.core.Party;

public class KonfettiView extends View {
    private final List<Party> activeSystems = new ArrayList<>();

    public KonfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Party party) {
        // Parties are never removed here, while Konfetti drops one once its particles are done.
        activeSystems.add(party);
    }

    public List<Party> getActiveSystems() {
        return activeSystems;
    }
}
