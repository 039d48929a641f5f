/*
 * Shows the about layout, hooks its website and market buttons to the listeners returned by Links,
 * and binds the video poker button through Links.bindLink with the "jumbovideopokerfree" key.
 */
package com.weldavel.pokersolitairefree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class AboutScreen extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        Button btnWebsite = findViewById(R.id.btnWebsite);
        btnWebsite.setOnClickListener(Links.websiteListener(this));

        Button btnMarket = findViewById(R.id.btnMarket);
        btnMarket.setOnClickListener(Links.marketListener(this));

        Links.bindLink(this, R.id.tryVideoPokerBtn, "jumbovideopokerfree");
    }
}
