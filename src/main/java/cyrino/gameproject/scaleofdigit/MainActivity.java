package cyrino.gameproject.scaleofdigit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import cyrino.gameproject.DataBases.DbOpenHelper;

/**
 * The menu: starts a game with the stored best score, and signs in to the games services.
 */
public class MainActivity extends Activity {

	// Null until the user signs in; ScaleOfDigit reads null as "not signed in".
	static GoogleApiClient mClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		findViewById(R.id.main_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				start_game();
			}
		});
		findViewById(R.id.main_sign_in).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mClient = new GoogleApiClient.Builder(MainActivity.this).addApi(Games.API).build();
				mClient.connect();
			}
		});
	}

	private void start_game()
	{
		DbOpenHelper mdb = new DbOpenHelper(this);
		mdb.open();
		String highscore = mdb.selectColumn(0);
		mdb.close();

		Intent game = new Intent(this, ScaleOfDigit.class);
		game.putExtra("highscore", highscore);
		startActivityForResult(game, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 is the ending dialog's retry, passed on by ScaleOfDigit.
		if(resultCode == 1)
			start_game();
	}
}
