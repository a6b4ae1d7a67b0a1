/*
 * A blank activity whose only content is one empty View.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 一个空白的界面，用于过渡打开界面。
 */
public class TransitionalActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = new View(this);
        setContentView(view);
    }
}
