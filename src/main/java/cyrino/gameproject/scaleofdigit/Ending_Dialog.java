package cyrino.gameproject.scaleofdigit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The game-over dialog, titled with the final score. Retry returns result 1; the menu button, like
 * back, returns none.
 */
public class Ending_Dialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ending_dialog);
		setTitle(getIntent().getStringExtra("title"));

		findViewById(R.id.ending_retry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		findViewById(R.id.ending_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
