package com.telravio.eclearninglms.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.eclearninglms.R;

/**
 * Shown after a sign-up: the details were received and the user will be contacted.
 */
public class WillContactYouActivity extends AppCompatActivity {

    /**
     * This screen only shows its layout. It reads no extras and makes no request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_will_contact_you);
    }
}
