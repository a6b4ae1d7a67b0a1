/*
 * Shows a feedback form with a text field, a back button and a publish button. Both buttons send
 * their clicks to one shared SuggestionClickListener.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class SuggestionsActivity extends BaseActivity {

    ImageButton backButton;
    Button publishButton;
    /**
     * Package-visible, so code outside this class in the package can read the entered advice.
     */
    EditText adviceEdit;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestions_activity);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        publishButton = (Button) findViewById(R.id.bt_publish);
        adviceEdit = (EditText) findViewById(R.id.et_advice_content);

        backButton.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);
    }

    /**
     * Created when the activity is constructed, so it is ready before onCreate registers it on the
     * buttons.
     */
    private View.OnClickListener clickListener = new SuggestionClickListener(this);
}
