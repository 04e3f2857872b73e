/*
 * Holds an exercise pack as final fields. Being Serializable lets it travel in an Intent or
 * Bundle, but only when the exercises list it holds is serializable too.
 */
package packs;

import java.io.Serializable;
import java.util.List;

/**
 * An exercise pack: its title, its image address (null when it has none) and its exercises.
 */
public class PackModel implements Serializable {
    private final String title;
    private final String imageUrl;
    private final List<String> exercises;

    public PackModel(String title, String imageUrl, List<String> exercises) {
        this.title = title;
        this.imageUrl = imageUrl;
        // The list is stored as passed and returned as is, so a change made through it also
        // changes this pack.
        this.exercises = exercises;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getExercises() {
        return exercises;
    }
}
