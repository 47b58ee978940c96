/*
 * Shows a single-choice list of languages and returns the user's pick to the presenter. The
 * presenter fills the list through showLanguages, optionally with one entry already chosen. Taps
 * on a row update selectedLanguage and enable the confirm button, and confirm passes the current
 * choice to selectLanguage. Opening and closing both use the same fade animations.
 */
package com.zaltanor.androidnative.mvp.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.zaltanor.androidnative.R;

import java.util.List;

import unnamed.BaseLobbyActivity;
import unnamed.LanguageContract;
import unnamed.LanguagePresenter;
import unnamed.Presenter;

public class LanguageActivity extends BaseLobbyActivity implements LanguageContract.View {
    private ListView languageList;
    private Button confirmButton;
    private ArrayAdapter<String> languageAdapter;
    private String selectedLanguage;

    @Override
    protected Presenter createPresenter() {
        // Delegates to newLanguagePresenter, so a subclass can override that one method to supply
        // a different presenter.
        return newLanguagePresenter();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LanguageActivity.class);
    }

    public static void startLanguageActivity(Activity activity) {
        activity.startActivity(createIntent(activity));
        // Uses the same fade pair as finish, so opening and closing the picker look the same.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        languageList = (ListView) findViewById(R.id.languages_list);
        confirmButton = (Button) findViewById(R.id.language_selection_button);
        // A touch outside the window finishes the picker, which then runs the fade-out set in
        // finish.
        setFinishOnTouchOutside(true);
    }

    protected LanguageContract.Presenter newLanguagePresenter() {
        return new LanguagePresenter();
    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    /**
     * The picker is part of the boot, so an unfinished boot does not send it back to the boot
     * screen.
     */
    @Override
    public void showBootScreen() {
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish so that the fade pair replaces the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showLanguages(List<String> languages, String preselected) {
        languageAdapter = new ArrayAdapter<>(this, R.layout.item_text, languages);
        languageList.setAdapter(languageAdapter);

        // A preselected entry is checked and stored at once, so confirm can send it without a tap.
        if(null != preselected) {
            int which = languages.indexOf(preselected);
            languageList.setItemChecked(which, true);
            selectedLanguage = (String) languageList.getItemAtPosition(which);
        } else {
            // With nothing preselected, confirm stays disabled until a row is tapped, so this
            // state never sends a null choice.
            selectedLanguage = null;
            confirmButton.setEnabled(false);
        }

        languageList.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
            // The choice is read back from the adapter by position, which matches the order of the
            // languages list.
            selectedLanguage = languageAdapter.getItem(i);
            confirmButton.setEnabled(true);
            languageList.setItemChecked(i, true);
        });
        // The listeners are replaced on each showLanguages call, and confirm sends whatever
        // selectedLanguage holds at the moment of the press.
        confirmButton.setOnClickListener((View v) -> {
            ((LanguageContract.Presenter) getPresenter()).selectLanguage(selectedLanguage);
        });
    }
}
