/*
 * Shows a pack's exercises through ResultsAdapter by copying the list into an ArrayList for it.
 */
package exercises;

import android.app.Activity;
import android.content.Context;

import com.ixnonor.crafts.others.ResultsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pack's exercises, one a row.
 */
public class ExerciseAdapter extends ResultsAdapter {
    public ExerciseAdapter(Context context, List<String> exercises) {
        // The copy means later changes to the caller's list never appear here; the context must be
        // an Activity, or the cast throws.
        super(new ArrayList<>(exercises), (Activity) context);
    }
}
