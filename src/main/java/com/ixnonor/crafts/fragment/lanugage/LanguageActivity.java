/*
 * Builds the language list from the language_codes resource and saves the tapped code under
 * "languageset", the key DeviceParams reads when no language is given. The screen then closes
 * itself.
 */
package com.ixnonor.crafts.fragment.lanugage;

import academy.learn.piano.R;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Lists the languages the app knows and stores the chosen code under "languageset".
 */
public class LanguageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Each name is shown in its own language, so the code "de" is listed as "Deutsch".
            Locale locale = new Locale(codes[i]);
            names[i] = locale.getDisplayLanguage(locale);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("languageset", codes[position]).apply();
            finish();
        });
        setContentView(list);
    }
}
