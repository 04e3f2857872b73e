// Stand-in for Konfetti's KonfettiView: b starts a party and keeps it among the active ones; nothing is drawn.
package nl.dionsegijn.konfetti.xml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import vf.b_2;

public class KonfettiView extends View {
    private final List<b_2> activeSystems = new ArrayList<>();

    public KonfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void b(b_2 party) {
        activeSystems.add(party);
    }

    public List<b_2> getActiveSystems() {
        return activeSystems;
    }
}
