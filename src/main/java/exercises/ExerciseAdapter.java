package exercises;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A pack's exercises, one a row.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseHolder> {
    final Context context;
    final List<String> exercises;

    public ExerciseAdapter(Context context, List<String> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    @Override
    public ExerciseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setPadding(32, 24, 32, 24);
        return new ExerciseHolder(row);
    }

    @Override
    public void onBindViewHolder(ExerciseHolder holder, int position) {
        ((TextView) holder.itemView).setText(exercises.get(position));
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    public static class ExerciseHolder extends RecyclerView.ViewHolder {
        public ExerciseHolder(TextView itemView) {
            super(itemView);
        }
    }
}
