/*
 * Full-screen error page that waits for a tap anywhere on its root layout to try again. The tap
 * swaps the reload icon for a connecting message, launches WebViewActivity and closes this screen,
 * so Back does not lead to the error page again.
 */
package pk.solbeno.naaptolAdmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pk.solbeno.naaptolAdmin.R;

public class ErrorActivity extends AppCompatActivity {

    RelativeLayout errorScreen;
    ImageView reloadImg;
    TextView tapAnyWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window so the error layout fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_error);

        reloadImg = (ImageView) findViewById(R.id.imageView2);
        tapAnyWhere = (TextView) findViewById(R.id.textView2);
        errorScreen = (RelativeLayout) findViewById(R.id.errScreen);

        errorScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon and text change show only briefly, because the activity finishes right
                // after starting the next screen.
                reloadImg.setVisibility(View.INVISIBLE);
                tapAnyWhere.setText("Connecting ...");

                Intent main = new Intent(ErrorActivity.this, WebViewActivity.class);
                startActivity(main);
                finish();
            }
        });

    }
}
