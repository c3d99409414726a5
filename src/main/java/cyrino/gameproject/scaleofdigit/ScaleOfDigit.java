/*
 * Runs a timed balance puzzle: each round shows numbers under two or three columns on each side of
 * a scale, and the player drags a set number of weights onto the columns until both sides weigh
 * the same. digit_set picks the column count, weight count and number range for the round,
 * create_digits builds numbers that have a solution, scale_set shows them, and weight_set lines
 * the weights up in the tray. The shared touch listener keeps weight_count in step with where
 * weights land. After each drop, ending_check decides whether the round is solved; a solved round
 * adds score, builds the next round and reruns the countdown. A one-second tick on time_handler
 * counts time down; at zero the score is stored if it beats the best, sent to the leaderboard and
 * shown in Ending_Dialog, whose result closes this activity.
 */
package cyrino.gameproject.scaleofdigit;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import cyrino.gameproject.DataBases.DbOpenHelper;

import java.util.Random;

public class ScaleOfDigit extends Activity {

	/**
	 * The eight draggable weights. Their tags, 0 to 7, fix each weight's slot in the tray row.
	 */
	ImageView weight1;
	ImageView weight2;
	ImageView weight3;
	ImageView weight4;
	ImageView weight5;
	ImageView weight6;
	ImageView weight7;
	ImageView weight8;
	/**
	 * Labels under the columns. The third label on each side is shown only in six-digit rounds.
	 */
	TextView left1;
	TextView left2;
	TextView left3;
	TextView right1;
	TextView right2;
	TextView right3;
	TextView bestscore;
	TextView curscore;
	TextView startcount;
	TextView time_text;
	TextView round_text;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN. On release they tell which column, if any,
	 * the weight was lifted from, and they are also the fallback drop spot.
	 */
	float origin_x;
	float origin_y;
	/**
	 * Screen y of the scale's resting line. A press above it counts as lifting a weight off a
	 * column, and stacked weights sit just above it.
	 */
	float base_y;
	/**
	 * Left edges of the left and right column groups.
	 */
	float locate1;
	float locate2;
	/**
	 * Column widths: weight_width1 for two columns per side, weight_width2 for three columns per
	 * side.
	 */
	float weight_width1;
	float weight_width2;
	/**
	 * Number of weights the round shows and needs. ending_check accepts a balance only when
	 * exactly this many weights are on columns.
	 */
	int using_weight = 3;
	/**
	 * Number of columns, 4 or 6. The first half of digits and weight_count belongs to the left
	 * side, the second half to the right.
	 */
	int digit_count = 4;
	int round = 1;
	int limit = 30; // 디폴트 수의 한계치
	int score = 0;
	int highscore = 0;
	/**
	 * Seconds left in the round. Whatever is left when the round is solved is added to the score.
	 */
	int time = 30;
	/**
	 * weight_count[i] is how many weights sit on column i, and digits[i] is that column's value.
	 * digit_set recreates both with digit_count entries each round.
	 */
	int[] weight_count;
	int[] digits;
	/**
	 * Display size in pixels. The tray row sits near max_y, and drops are judged against the
	 * midpoint between base_y and max_y.
	 */
	float max_x;
	float max_y;
	/**
	 * Must be true for a tick to run and post the next one. It is cleared on a round clear and in
	 * onPause, and set again when the countdown ends or in onResume.
	 */
	boolean timer_switch = false;
	boolean onmain = true; // 액티비티가 화면에 떠 있는지.
	boolean board_clickable = false; // 버튼이 눌려져도 괜찮은지.
	
	/**
	 * The banner follows the activity through onResume, onPause and onDestroy.
	 */
	private AdView adview;
	private InterstitialAd interstitial;
	
	/**
	 * One drag handler shared by all eight weights. Down records where the drag began, move makes
	 * the weight follow the finger, and up settles the weight on a column or back in the tray,
	 * then tests for a solved round.
	 */
	View.OnTouchListener weight_touch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While the countdown runs, board_clickable is false, so every event is consumed
			// without moving anything.
			if(board_clickable)
			switch(event.getAction())
			{
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_DOWN:

				// Raw coordinates are relative to the screen, the same frame as base_y, locate1
				// and locate2.
				origin_x=event.getRawX();
				origin_y=event.getRawY();
				Log.e("event", Float.toString(origin_x)+","+Float.toString(origin_y));
				break;
			case MotionEvent.ACTION_UP:

				Log.e("event", "touch up");
				// Six-digit rounds use three narrow columns of weight_width2 per side. The else
				// branch repeats the same steps with two wider columns per side.
				if(digit_count == 6)
				{
					// A press above base_y means the weight was lifted off a column, so that
					// column's count drops by one before the drop target is decided. A press at or
					// below base_y changes no count.
					if(origin_y < base_y)
					{
						// Column k covers (locate + k*width, locate + (k+1)*width]. On a
						// 1000-pixel display, a press at x = 200 falls in (140,280], which is
						// column 1.
						if(origin_x > locate1 && origin_x <= locate1+weight_width2)
						{
							weight_count[0]--;
						}
						else if(origin_x > locate1+weight_width2 && origin_x <= locate1+weight_width2*2)
						{
							weight_count[1]--;
						}
						else if(origin_x > locate1+weight_width2*2 && origin_x <= locate1+weight_width2*3)
						{
							weight_count[2]--;
						}
						else if(origin_x > locate2 && origin_x <= locate2+weight_width2)
						{
							weight_count[3]--;
						}
						else if(origin_x > locate2+weight_width2 && origin_x <= locate2+weight_width2*2)
						{
							weight_count[4]--;
						}
						else if(origin_x > locate2+weight_width2*2 && origin_x <= locate2+weight_width2*3)
						{
							weight_count[5]--;
						}
					}
					
					// A release above halfway between base_y and the bottom of the display counts
					// as a drop onto the scale. Anything lower sends the weight back to its tray
					// spot.
					if(event.getRawY() < base_y+(max_y-base_y)/2)
					{
						
						// Matching column: centre the weight in it, put it on top of the stack and
						// count it. With base_y 1153 and 100-pixel weights, a third weight (count
						// 2) gets y = 1153 - 100 - 200 = 853.
						if(event.getRawX() > locate1 && event.getRawX() <= locate1+weight_width2)
						{
							v.setX(locate1+(weight_width2-v.getWidth())/2);
							// As in four-digit mode, the first weight's top is one height above
							// base_y, and each new weight sits on top of those already in the column.
							v.setY(base_y-v.getHeight()-weight_count[0]*v.getHeight());
							weight_count[0]++;
						}
						else if(event.getRawX() > locate1+weight_width2 && event.getRawX() <= locate1+weight_width2*2)
						{
							v.setX(locate1+weight_width2+(weight_width2-v.getWidth())/2);
							v.setY(base_y-v.getHeight()-weight_count[1]*v.getHeight());
							weight_count[1]++;
						}
						else if(event.getRawX() > locate1+weight_width2*2 && event.getRawX() <= locate1+weight_width2*3)
						{
							v.setX(locate1+weight_width2*2+(weight_width2-v.getWidth())/2);
							v.setY(base_y-v.getHeight()-weight_count[2]*v.getHeight());
							weight_count[2]++;
						}
						else if(event.getRawX() > locate2 && event.getRawX() <= locate2+weight_width2)
						{
							v.setX(locate2+(weight_width2-v.getWidth())/2);
							v.setY(base_y-v.getHeight()-weight_count[3]*v.getHeight());
							weight_count[3]++;
						}
						else if(event.getRawX() > locate2+weight_width2 && event.getRawX() <= locate2+weight_width2*2)
						{
							v.setX(locate2+weight_width2+(weight_width2-v.getWidth())/2);
							v.setY(base_y-v.getHeight()-weight_count[4]*v.getHeight());
							weight_count[4]++;
						}
						else if(event.getRawX() > locate2+weight_width2*2 && event.getRawX() <= locate2+weight_width2*3)
						{
							v.setX(locate2+weight_width2*2+(weight_width2-v.getWidth())/2);
							v.setY(base_y-v.getHeight()-weight_count[5]*v.getHeight());
							weight_count[5]++;
						}
						else if(origin_y < base_y)
						{
							// Lifted from a column, whose count was taken off above, and released
							// over the scale but outside every column: back to its tray spot.
							int position = Integer.parseInt(v.getTag().toString());
							// The tray spot comes from the tag: tag 4 sits at the centre, and each
							// step of the tag shifts one weight width. Tag 2 on a 1000-pixel
							// display with 100-pixel weights goes to x = 500 - 200 = 300.
							v.setX((max_x/2)+((position-4)*v.getWidth()));
							v.setY(max_y-v.getWidth());
						}
						else
						{
							// Picked up from the tray and dropped over the scale but outside every
							// column: the view is set to the raw press coordinates, and no count
							// changes.
							v.setX(origin_x);
							v.setY(origin_y);
						}
					}
					else
					{
						// Dropped low: the weight goes back to its tray spot. Any column it left
						// has already had its count reduced above.
						int position = Integer.parseInt(v.getTag().toString());
						v.setX((max_x/2)+((position-4)*v.getWidth()));
						v.setY(max_y-v.getWidth());
					}
				}
				else
				{
					// Same steps as the six-digit branch, with two columns of weight_width1 on
					// each side.
					if(origin_y < base_y)
					{
						if(origin_x > locate1 && origin_x <= locate1+weight_width1)
						{
							weight_count[0]--;
						}
						else if(origin_x > locate1+weight_width1 && origin_x <= locate1+weight_width1*2)
						{
							weight_count[1]--;
						}
						else if(origin_x > locate2 && origin_x <= locate2+weight_width1)
						{
							weight_count[2]--;
						}
						else if(origin_x > locate2+weight_width1 && origin_x <= locate2+weight_width1*2)
						{
							weight_count[3]--;
						}
					}
					
					if(event.getRawY() < base_y+(max_y-base_y)/2)
					{
						
						if(event.getRawX() > locate1 && event.getRawX() <= locate1+weight_width1)
						{
							v.setX(locate1+(weight_width1-v.getWidth())/2);
							v.setY(base_y-v.getHeight()-weight_count[0]*v.getHeight());
							weight_count[0]++;
						}
						else if(event.getRawX() > locate1+weight_width1 && event.getRawX() <= locate1+weight_width1*2)
						{
							v.setX(locate1+weight_width1+(weight_width1-v.getWidth())/2);
							v.setY(base_y-v.getHeight()-weight_count[1]*v.getHeight());
							weight_count[1]++;
						}
						else if(event.getRawX() > locate2 && event.getRawX() <= locate2+weight_width1)
						{
							v.setX(locate2+(weight_width1-v.getWidth())/2);
							v.setY(base_y-v.getHeight()-weight_count[2]*v.getHeight());
							weight_count[2]++;
						}
						else if(event.getRawX() > locate2+weight_width1 && event.getRawX() <= locate2+weight_width1*2)
						{
							v.setX(locate2+weight_width1+(weight_width1-v.getWidth())/2);
							v.setY(base_y-v.getHeight()-weight_count[3]*v.getHeight());
							weight_count[3]++;
						}
						else if(origin_y < base_y)
						{
							int position = Integer.parseInt(v.getTag().toString());
							v.setX((max_x/2)+((position-4)*v.getWidth()));
							v.setY(max_y-v.getHeight());
						}
						else
						{
							v.setX(origin_x);
							v.setY(origin_y);
						}
					}
					else
					{
						int position = Integer.parseInt(v.getTag().toString());
						v.setX((max_x/2)+((position-4)*v.getWidth()));
						v.setY(max_y-v.getHeight());
					}
				}
				
				// Checked after every drop. A solved round stops the ticks, scores the leftover
				// time plus ten per round, and builds the next round before the countdown
				// restarts. Clearing round 3 with 17 seconds left adds 17 + 30 = 47.
				if(ending_check())
				{
					// With the switch cleared, the tick already posted returns without posting
					// another, so only the tick started by the next countdown keeps running.
					timer_switch = false;
					score += time+round*10;
					curscore.setText(Integer.toString(score));
					// digit_set resets weight_count and moves the weights back to the tray, so
					// counts from the solved round don't carry over.
					digit_set(++round);
					round_text.setText("ROUND "+Integer.toString(round));
					// Each tenth round adds one second: rounds up to 9 get 30, and rounds 10 to 19
					// get 31.
					time = (round/10)+30;
					starttimer();
					
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// event.getX and getY are relative to the view, so this keeps the finger at the
				// weight's horizontal centre and bottom edge, leaving the weight visible above the
				// finger.
				v.setX(v.getX()+event.getX()-(v.getWidth()/2));
				v.setY(v.getY()+event.getY()-(v.getHeight()));
				break;
			
			}
			
			// Returning true keeps this view receiving the rest of the gesture.
			return true;
		}
	};
	
	Handler time_handler = new Handler();
	
	/**
	 * One-second countdown tick posted on time_handler. Each run shows the time, decrements it and
	 * posts the next tick, until time is 0 and the game ends.
	 */
	Runnable timer = new Runnable() {
		
		@Override
		public void run() {
			// onmain is cleared in onPause and set again in onResume, which restarts the ticks.
			if(timer_switch&&onmain)
			{
				// The tick that shows "Time : 1" leaves time at 0, so the game ends on the
				// following tick, one second later.
				if(time == 0)
				{
					// Only a score above the best passed in through the intent is written to the
					// database, as column 0.
					if(score > highscore)
					{
						DbOpenHelper mdb = new DbOpenHelper(ScaleOfDigit.this);
						mdb.open();
						mdb.insertColumn(0, Integer.toString(score));
						mdb.close();
					}
					// 게임 클라이언트가 있으면 리더보드에 점수를 제출
					if(MainActivity.mClient != null)
					{
						if(MainActivity.mClient.isConnected())
						{
							Games.Leaderboards.submitScore(MainActivity.mClient,
									getResources().getString(R.string.leaderboard_ranking)
									, score);
						}
						else // 연결되어 있지 않으면 연결을 시도한 뒤 제출
						{
							// connect() returns before the client is connected, so the score goes
							// once it is.
							final GoogleApiClient client = MainActivity.mClient;
							// The callback removes itself on the first connect, so the score is
							// submitted once.
							client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
								
								@Override
								public void onConnected(Bundle connectionHint) {
									client.unregisterConnectionCallbacks(this);
									Games.Leaderboards.submitScore(client,
											getResources().getString(R.string.leaderboard_ranking)
											, score);
								}
								
								@Override
								public void onConnectionSuspended(int cause) {
								}
							});
							client.connect();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Cause you didn't sign in, this score can't be shared", Toast.LENGTH_SHORT).show();
					}
					
					// Ending_Dialog's result comes back in onActivityResult, which closes this
					// activity.
					Intent end = new Intent(ScaleOfDigit.this, Ending_Dialog.class);
					end.putExtra("title", Integer.toString(score));
					startActivityForResult(end, 0);
				}
				else
				{
					// Post-decrement: the label shows the value before it drops, so 30 appears
					// first.
					time_text.setText("Time : "+Integer.toString(time--));
					
					time_handler.postDelayed(timer, 1000);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scaleofdigit);
		
		// initObj also starts round 1 and its countdown.
		initObj();
	}
	
	/**
	 * Binds the views, hooks every weight to weight_touch and sets its tray tag, measures the
	 * display for the scale geometry, starts round 1 with its countdown, shows the best score, and
	 * loads the banner and interstitial ads. The geometry must be set before digit_set, because
	 * weight_set places the weights from max_x and max_y.
	 */
	private void initObj()	
	{
		
		
		weight1 = (ImageView)findViewById(R.id.weight1);
		weight2 = (ImageView)findViewById(R.id.weight2);
		weight3 = (ImageView)findViewById(R.id.weight3);
		weight4 = (ImageView)findViewById(R.id.weight4);
		weight5 = (ImageView)findViewById(R.id.weight5);
		weight6 = (ImageView)findViewById(R.id.weight6);
		weight7 = (ImageView)findViewById(R.id.weight7);
		weight8 = (ImageView)findViewById(R.id.weight8);
		left1 = (TextView)findViewById(R.id.digit_left1);
		left2 = (TextView)findViewById(R.id.digit_left2);
		left3 = (TextView)findViewById(R.id.digit_left3);
		right1 = (TextView)findViewById(R.id.digit_right1);
		right2 = (TextView)findViewById(R.id.digit_right2);
		right3 = (TextView)findViewById(R.id.digit_right3);
		bestscore = (TextView)findViewById(R.id.scale_total);
		curscore = (TextView)findViewById(R.id.scale_count);
		startcount = (TextView)findViewById(R.id.start_count);
		time_text = (TextView)findViewById(R.id.scale_time);
		round_text = (TextView)findViewById(R.id.scale_round);
		
		weight1.setOnTouchListener(weight_touch);
		weight2.setOnTouchListener(weight_touch);
		weight3.setOnTouchListener(weight_touch);
		weight4.setOnTouchListener(weight_touch);
		weight5.setOnTouchListener(weight_touch);
		weight6.setOnTouchListener(weight_touch);
		weight7.setOnTouchListener(weight_touch);
		weight8.setOnTouchListener(weight_touch);

		// 각 추의 태그는 하단 초기 위치의 순번
		weight1.setTag("0");
		weight2.setTag("1");
		weight3.setTag("2");
		weight4.setTag("3");
		weight5.setTag("4");
		weight6.setTag("5");
		weight7.setTag("6");
		weight8.setTag("7");
		
		
		
		// All geometry is in screen pixels. widthPixels/5 is integer division, so a 1000-pixel
		// width gives 200, making weight_width1 210, weight_width2 140 and locate2 580. A
		// 1600-pixel height gives base_y 1153.
		max_x = getResources().getDisplayMetrics().widthPixels;
		max_y = getResources().getDisplayMetrics().heightPixels;
		base_y = (float) (getResources().getDisplayMetrics().heightPixels*0.720625);
		weight_width1 = (float) ((getResources().getDisplayMetrics().widthPixels/5)*1.05);
		weight_width2 = (float) ((getResources().getDisplayMetrics().widthPixels/5)*0.7);
		locate1 = (getResources().getDisplayMetrics().widthPixels/5)*0;
		locate2 = (float) ((getResources().getDisplayMetrics().widthPixels/5)*2.9);
		Log.e("width", Integer.toString(weight1.getMeasuredWidth()));
		
		
		digit_set(round);
		
		starttimer();
		
		Intent intent = getIntent();
		// The launching intent must carry "highscore" as a decimal string, or parseInt throws.
		highscore = Integer.parseInt(intent.getStringExtra("highscore"));
		bestscore.setText(Integer.toString(highscore));
		
		// Look up the AdView as a resource and load a request.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adview = (AdView) findViewById(R.id.adView);
	    adview.loadAd(adRequest);
	    
	    // Create the interstitial.
	    Log.i("interstitialad", "before load");
	    interstitial = new InterstitialAd(this);
	    // The interstitial ad unit ID depends on whether Wi-Fi is connected or connecting at
	    // start.
	    ConnectivityManager manager_network = (ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
	    if(manager_network.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
	    		||manager_network.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING)
	    	interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_WIFI");
	    else
	    	interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_MOBILE");
	    
	    // Create ad request.
        AdRequest interstitialRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(interstitialRequest);
        Log.i("interstitialad", "after load");
        
	}
	
	/**
	 * Sets the round's difficulty by band: the number of columns, the number of weights, and
	 * limit, the bound handed to create_digits. It recreates digits and weight_count, sends the
	 * weights to the tray with weight_set and shows the numbers with scale_set.
	 */
	private void digit_set(int round)
	{
		// Rounds 1 to 7 raise limit by 2 after each use, so round 1 uses 30 and round 7 uses 42.
		if(round <= 7)
		{
			digit_count = 4;
			using_weight = 3;

			weight_set();
		
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			digits = create_digits(digits, limit,false);
			limit += 2;
			
			scale_set();
		}
		else if(round <= 15)
		{
			// From round 8 on, limit comes from the round number. Here round 8 gives 2*8+10 = 26,
			// and round 16 in the next band gives 42.
			digit_count = 4;
			using_weight = 4;
			weight_set();
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			limit = (round*2)+10;
			digits = create_digits(digits, limit,false);
			scale_set();
			
		}
		else if(round <= 25)
		{
			digit_count = 4;
			using_weight = 5;
			weight_set();
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			limit = (round*2)+10;
			digits = create_digits(digits, limit,false);
			scale_set();
			
		}
		else if(round <= 35)
		{
			// Still four columns but six weights, with limit (r-10)*2+20, so round 26 gives 52.
			digit_count = 4;
			using_weight = 6;
			weight_set();
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			limit = ((round-10)*2)+20;
			digits = create_digits(digits, limit,false);
			scale_set();
			
		}
		else if(round <= 45)
		{
			// From round 36 there are three columns per side. Round 36 gives limit (36-20)*2+20 =
			// 52.
			digit_count = 6;
			using_weight = 6;
			weight_set();
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			limit = ((round-20)*2)+20;
			digits = create_digits(digits, limit, false);
			scale_set();
			
		}
		else if(round <= 55)
		{
			digit_count = 6;
			using_weight = 6;
			weight_set();
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			limit = ((round-30)*2)+20;
			digits = create_digits(digits, limit, false);
			scale_set();
		}
		else if(round <= 65)
		{
			// Seven weights from round 56, with limit (56-35)*2+20 = 62.
			digit_count = 6;
			using_weight = 7;
			weight_set();
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			limit = ((round-35)*2)+20;
			digits = create_digits(digits, limit, false);
			scale_set();
		}
		else if(round <= 75)
		{
			digit_count = 6;
			using_weight = 8;
			weight_set();
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			limit = ((round-45)*2)+20;
			digits = create_digits(digits, limit, false);
			scale_set();
		}
		else if(round <= 85)
		{
			digit_count = 6;
			using_weight = 8;
			weight_set();
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			limit = ((round-45)*2)+20;
			digits = create_digits(digits, limit, false);
			scale_set();
		}
		else
		{
			// From round 86, limit grows by 2 per round and reaches the 200 cap at round 145. The
			// minus flag lets create_digits return negative numbers.
			digit_count = 6;
			using_weight = 8;
			weight_set();
			digits = new int[digit_count];
			weight_count = new int[digit_count];
			for(int i=0; i<digit_count; i++)
				weight_count[i] = 0;
			limit = ((round-55)*2)+20;
			if(limit > 200)
				limit = 200;
			digits = create_digits(digits, limit, true);
			scale_set();
		}
	}
	
	/**
	 * Builds the round's numbers. It draws a target total and, for each side, a split of that
	 * side's weights across its columns, then picks numbers so each side's weights add up to
	 * total. It redraws until both sums hold and all numbers differ, then randomises which side
	 * gets which group and the order within each side. The array passed in is filled and returned.
	 */
	private int[] create_digits(int[] digits ,int num, boolean minus)
	{
		boolean root = false;
		// Seeded from the clock on each call.
		Random rand = new Random(System.currentTimeMillis());
		int length = digits.length;
		
		// With num 30 this is 20 + nextInt(10), so total is 20 to 29. A num below 3 makes nextInt
		// throw.
		int total = rand.nextInt(num/3)+(num/3*2);
		int a=0,b=0,c=0,d=0,e=0,f=0;
		int z=0,y=0,x=0;
		int k=0,l=0,m=0;

		if(length==4)
		{
			while(!root)
			{
				// leftside_left, from 1 to using_weight/2, is how many weights go on the left
				// side. z of them go on a's column, the rest on b's; y of the right side's weights
				// go on c's column, the rest on d's.
				int leftside_left = rand.nextInt(using_weight/2)+1;
				z = rand.nextInt(leftside_left);
				y = rand.nextInt(using_weight - leftside_left);
				a = rand.nextInt(total)+1;
				// b and d are the remainders that bring a*z and c*y up to total. The sum check
				// below passes only when b's column holds exactly one weight (leftside_left - z ==
				// 1), and the same holds for d, so other draws are rejected and redrawn.
				b = total-a*z;
				if(b==0)
					b = rand.nextInt(total)+1;
				c = rand.nextInt(total)+1;
				d = total-c*y;
				if(d==0)
					d = rand.nextInt(total)+1;
				
				// Example with three weights and total 24: leftside_left 1, z 0, b = 24, y 1, c =
				// 10, d = 14, a = 7. One weight on 24 balances one on 10 plus one on 14, and a is
				// a decoy.
				if(b>0&&d>0&&(a*z + b*(leftside_left-z) == total)
						&&(c*y + d*(using_weight-leftside_left-y) == total)
						&&a!=b&&c!=d
						&&a!=c&&b!=d
						&&a!=d&&b!=c)
				{
					root = true;
				}
			}
			// Chooses the side for the (a,b) pair by coin toss and randomly orders each pair.
			// Slots 0-1 are the left columns and slots 2-3 the right.
			boolean first_side_left = rand.nextBoolean();
			if(first_side_left)
			{
				boolean flip = rand.nextBoolean();
				if(flip)
				{
					digits[0] = a;
					digits[1] = b;
					digits[2] = c;
					digits[3] = d;
				}
				else
				{
					boolean next_flip = rand.nextBoolean();
					if(next_flip)
					{
						digits[0] = b;
						digits[1] = a;
						digits[2] = c;
						digits[3] = d;
					}
					else
					{
						flip = rand.nextBoolean();
						if(flip)
						{
							digits[0] = a;
							digits[1] = b;
							digits[2] = d;
							digits[3] = c;
						}
						else
						{
							digits[0] = b;
							digits[1] = a;
							digits[2] = d;
							digits[3] = c;
						}
						
					}
				}
			}
			else
			{
				boolean flip = rand.nextBoolean();
				if(flip)
				{
					digits[0] = c;
					digits[1] = d;
					digits[2] = a;
					digits[3] = b;
				}
				else
				{
					boolean next_flip = rand.nextBoolean();
					if(next_flip)
					{
						digits[0] = c;
						digits[1] = d;
						digits[2] = b;
						digits[3] = a;
					}
					else
					{
						flip = rand.nextBoolean();
						if(flip)
						{
							digits[0] = d;
							digits[1] = c;
							digits[2] = a;
							digits[3] = b;
						}
						else
						{
							digits[0] = d;
							digits[1] = c;
							digits[2] = b;
							digits[3] = a;
						}
						
					}
				}
			}
			return digits;
			
		}
		else // length==6
		{
			while(!root)
			{
				// Six-digit split: the left side's weights go z on a, y on b and x on c, with x at
				// least 1. The right side's go k on d, l on e and m on f, with m at least 1.
				int leftside_left = rand.nextInt(using_weight/2)+1;
				z = rand.nextInt(leftside_left);
				y = rand.nextInt(leftside_left - z);
				x = leftside_left - z - y;

				k = rand.nextInt(using_weight - leftside_left);
				l = rand.nextInt(using_weight - leftside_left - k);
				m = using_weight - leftside_left - k - l;
				
				// a is redrawn until a*z leaves room below total, b takes part of the rest, and c
				// takes what remains. The sum check then passes only when x is 1, and likewise
				// only when m is 1 for f.
				a = rand.nextInt(total)+1;
				Log.e("route", "first");
				while(total-a*z<=0)
				{
					a = rand.nextInt(total)+1;
				}
				b = rand.nextInt(total-a*z)+1;
				c = total-a*z-b*y;
				if(c==0)
					c = rand.nextInt(total)+1;
				d = rand.nextInt(total)+1;
				Log.e("route", "second");
				while(total-d*k<=0)
				{
					d = rand.nextInt(total)+1;
				}
				Log.e("route", "second end");
				e = rand.nextInt(total-d*k)+1;
				f = total-d*k-e*l;
				if(f==0)
					f = rand.nextInt(total)+1;
				
				// Example with six weights and total 40: left split z 1, y 0, x 1 gives a 15, b 7,
				// c 25; right split k 2, l 1, m 1 gives d 12, e 5, f 11. Both sides sum to 40, and
				// all six numbers differ.
				if((a*z + b*y + c*x == total)&&(d*k + e*l + f*m == total)
							&&a!=b&&a!=c&&c!=b
							&&d!=e&&d!=f&&e!=f
							&&a!=d&&a!=e&&a!=f
							&&b!=d&&b!=e&&b!=f
							&&c!=d&&c!=e&&c!=f)
				{
					// Without minus every number must be positive. With minus, c or f may be
					// negative, because b*y or e*l can exceed what is left of total.
					if(!minus)
					{
						if(a>0&&b>0&&c>0&&d>0&&e>0&&f>0)
						{
							root = true;
						}
					}
					else
					{
						root = true;
					}
				}
			}
				
			// The a,b,c group lands on the left (slots 0-2) or the right (slots 3-5) by coin toss,
			// and each group of three is put into one of its six orders.
			boolean first_side_left = rand.nextBoolean();
			if(first_side_left)
			{
				boolean flip = rand.nextBoolean();
				if(flip)
				{
					digits[0] = a;
					digits[1] = b;
					digits[2] = c;
				}
				else
				{
					boolean next_flip = rand.nextBoolean();
					if(next_flip)
					{
						digits[0] = b;
						digits[1] = a;
						digits[2] = c;
					}
					else
					{
						flip = rand.nextBoolean();
						if(flip)
						{
							digits[0] = c;
							digits[1] = a;
							digits[2] = b;
						}
						else
						{
							next_flip = rand.nextBoolean();
							if(next_flip)
							{
								digits[0] = c;
								digits[1] = b;
								digits[2] = a;
							}
							else
							{
								flip = rand.nextBoolean();
								if(flip)
								{
									digits[0] = a;
									digits[1] = c;
									digits[2] = b;
								}
								else
								{
									digits[0] = b;
									digits[1] = c;
									digits[2] = a;
								}
							}
							
						}
						
						
					}
				}
				// The d,e,f group fills the right columns in one of six orders.
				flip = rand.nextBoolean();
				if(flip)
				{
					digits[3] = d;
					digits[4] = e;
					digits[5] = f;
				}
				else
				{
					boolean next_flip = rand.nextBoolean();
					if(next_flip)
					{
						digits[3] = e;
						digits[4] = d;
						digits[5] = f;
					}
					else
					{
						flip = rand.nextBoolean();
						if(flip)
						{
							digits[3] = f;
							digits[4] = d;
							digits[5] = e;
						}
						else
						{
							next_flip = rand.nextBoolean();
							if(next_flip)
							{
								digits[3] = f;
								digits[4] = e;
								digits[5] = d;
							}
							else
							{
								flip = rand.nextBoolean();
								if(flip)
								{
									digits[3] = d;
									digits[4] = f;
									digits[5] = e;
								}
								else
								{
									digits[3] = e;
									digits[4] = f;
									digits[5] = d;
								}
							}
							
							
						}
						
						
					}
				}	
				
			}
			else
			{
				// Mirror case: a,b,c go to the right columns and d,e,f to the left.
				boolean flip = rand.nextBoolean();
				if(flip)
				{
					digits[3] = a;
					digits[4] = b;
					digits[5] = c;
				}
				else
				{
					boolean next_flip = rand.nextBoolean();
					if(next_flip)
					{
						digits[3] = b;
						digits[4] = a;
						digits[5] = c;
					}
					else
					{
						flip = rand.nextBoolean();
						if(flip)
						{
							digits[3] = c;
							digits[4] = a;
							digits[5] = b;
						}
						else
						{
							next_flip = rand.nextBoolean();
							if(next_flip)
							{
								digits[3] = c;
								digits[4] = b;
								digits[5] = a;
							}
							else
							{
								flip = rand.nextBoolean();
								if(flip)
								{
									digits[3] = a;
									digits[4] = c;
									digits[5] = b;
								}
								else
								{
									digits[3] = b;
									digits[4] = c;
									digits[5] = a;
								}
							}
							
						}
						
						
					}
				}
				flip = rand.nextBoolean();
				if(flip)
				{
					digits[0] = d;
					digits[1] = e;
					digits[2] = f;
				}
				else
				{
					boolean next_flip = rand.nextBoolean();
					if(next_flip)
					{
						digits[0] = e;
						digits[1] = d;
						digits[2] = f;
					}
					else
					{
						flip = rand.nextBoolean();
						if(flip)
						{
							digits[0] = f;
							digits[1] = d;
							digits[2] = e;
						}
						else
						{
							next_flip = rand.nextBoolean();
							if(next_flip)
							{
								digits[0] = f;
								digits[1] = e;
								digits[2] = d;
							}
							else
							{
								flip = rand.nextBoolean();
								if(flip)
								{
									digits[0] = d;
									digits[1] = f;
									digits[2] = e;
								}
								else
								{
									digits[0] = e;
									digits[1] = f;
									digits[2] = d;
								}
							}
							
						}
						
						
					}
				}
			}
		}
		return digits;
	}
	
	/**
	 * Shows the numbers on the labels, the first half under the left columns and the second half
	 * under the right. This matches the digits.length/2 split in ending_check. Four-digit rounds
	 * hide the third label on each side.
	 */
	private void scale_set()
	{
		if(digit_count == 4)
		{
			left3.setVisibility(View.GONE);
			right3.setVisibility(View.GONE);
			left1.setText(Integer.toString(digits[0]));
			left2.setText(Integer.toString(digits[1]));
			right1.setText(Integer.toString(digits[2]));
			right2.setText(Integer.toString(digits[3]));
		}
		else
		{
			left3.setVisibility(View.VISIBLE);
			right3.setVisibility(View.VISIBLE);
			left1.setText(Integer.toString(digits[0]));
			left2.setText(Integer.toString(digits[1]));
			left3.setText(Integer.toString(digits[2]));
			right1.setText(Integer.toString(digits[3]));
			right2.setText(Integer.toString(digits[4]));
			right3.setText(Integer.toString(digits[5]));
		}
	}
	
	/**
	 * Shows exactly using_weight weights and lines them up in a tray row centred on the display:
	 * each visible weight goes to max_x/2 + (tag-4) widths, 1.5 heights above the bottom. Each
	 * case sets the visibility of all eight weights. With three weights of 100 pixels on a
	 * 1000-pixel display, weights 4, 5 and 6 go to x 400, 500 and 600.
	 */
	private void weight_set()
	{
		switch(using_weight)
		{
		case 3:
			weight1.setVisibility(ImageView.INVISIBLE);
			weight2.setVisibility(ImageView.INVISIBLE);
			weight3.setVisibility(ImageView.INVISIBLE);
			
			weight4.setVisibility(ImageView.VISIBLE);
			weight5.setVisibility(ImageView.VISIBLE);
			weight6.setVisibility(ImageView.VISIBLE);
			
			weight7.setVisibility(ImageView.INVISIBLE);
			weight8.setVisibility(ImageView.INVISIBLE);
			
			
			// Every case measures from weight4, which every case shows.
			weight4.setX((max_x/2)+(weight4.getWidth()*-1));
			weight4.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight5.setX((max_x/2)+(weight4.getWidth()*0));
			weight5.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight6.setX((max_x/2)+(weight4.getWidth()*1));
			weight6.setY(max_y - (float)(weight4.getHeight()*1.5));
			break;
			
		case 4:
			weight1.setVisibility(ImageView.INVISIBLE);
			weight2.setVisibility(ImageView.INVISIBLE);
			
			weight3.setVisibility(ImageView.VISIBLE);
			weight4.setVisibility(ImageView.VISIBLE);
			weight5.setVisibility(ImageView.VISIBLE);
			weight6.setVisibility(ImageView.VISIBLE);
			
			weight7.setVisibility(ImageView.INVISIBLE);
			weight8.setVisibility(ImageView.INVISIBLE);
			
			
			weight3.setX((max_x/2)+(weight4.getWidth()*-2));
			weight3.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight4.setX((max_x/2)+(weight4.getWidth()*-1));
			weight4.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight5.setX((max_x/2)+(weight4.getWidth()*0));
			weight5.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight6.setX((max_x/2)+(weight4.getWidth()*1));
			weight6.setY(max_y - (float)(weight4.getHeight()*1.5));
			break;
		
		case 5:
			weight1.setVisibility(ImageView.INVISIBLE);
			weight2.setVisibility(ImageView.INVISIBLE);
			
			weight3.setVisibility(ImageView.VISIBLE);
			weight4.setVisibility(ImageView.VISIBLE);
			weight5.setVisibility(ImageView.VISIBLE);
			weight6.setVisibility(ImageView.VISIBLE);
			weight7.setVisibility(ImageView.VISIBLE);
			
			weight8.setVisibility(ImageView.INVISIBLE);
			
			
			weight3.setX((max_x/2)+(weight4.getWidth()*-2));
			weight3.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight4.setX((max_x/2)+(weight4.getWidth()*-1));
			weight4.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight5.setX((max_x/2)+(weight4.getWidth()*0));
			weight5.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight6.setX((max_x/2)+(weight4.getWidth()*1));
			weight6.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight7.setX((max_x/2)+(weight4.getWidth()*2));
			weight7.setY(max_y - (float)(weight4.getHeight()*1.5));
			break;
			
		case 6:
			weight1.setVisibility(ImageView.INVISIBLE);
			weight2.setVisibility(ImageView.VISIBLE);
			weight3.setVisibility(ImageView.VISIBLE);
			weight4.setVisibility(ImageView.VISIBLE);
			weight5.setVisibility(ImageView.VISIBLE);
			weight6.setVisibility(ImageView.VISIBLE);
			weight7.setVisibility(ImageView.VISIBLE);
			
			weight8.setVisibility(ImageView.INVISIBLE);
			
			
			weight2.setX((max_x/2)+(weight4.getWidth()*-3));
			weight2.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight3.setX((max_x/2)+(weight4.getWidth()*-2));
			weight3.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight4.setX((max_x/2)+(weight4.getWidth()*-1));
			weight4.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight5.setX((max_x/2)+(weight4.getWidth()*0));
			weight5.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight6.setX((max_x/2)+(weight4.getWidth()*1));
			weight6.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight7.setX((max_x/2)+(weight4.getWidth()*2));
			weight7.setY(max_y - (float)(weight4.getHeight()*1.5));
			break;
		
		// Seven and eight weights extend the row to tags 1-7 and 0-7.
		case 7:
			weight1.setVisibility(ImageView.INVISIBLE);
			weight2.setVisibility(ImageView.VISIBLE);
			weight3.setVisibility(ImageView.VISIBLE);
			weight4.setVisibility(ImageView.VISIBLE);
			weight5.setVisibility(ImageView.VISIBLE);
			weight6.setVisibility(ImageView.VISIBLE);
			weight7.setVisibility(ImageView.VISIBLE);
			weight8.setVisibility(ImageView.VISIBLE);
			
			weight2.setX((max_x/2)+(weight4.getWidth()*-3));
			weight2.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight3.setX((max_x/2)+(weight4.getWidth()*-2));
			weight3.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight4.setX((max_x/2)+(weight4.getWidth()*-1));
			weight4.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight5.setX((max_x/2)+(weight4.getWidth()*0));
			weight5.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight6.setX((max_x/2)+(weight4.getWidth()*1));
			weight6.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight7.setX((max_x/2)+(weight4.getWidth()*2));
			weight7.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight8.setX((max_x/2)+(weight4.getWidth()*3));
			weight8.setY(max_y - (float)(weight4.getHeight()*1.5));
			
			break;
		case 8:
			weight1.setVisibility(ImageView.VISIBLE);
			weight2.setVisibility(ImageView.VISIBLE);
			weight3.setVisibility(ImageView.VISIBLE);
			weight4.setVisibility(ImageView.VISIBLE);
			weight5.setVisibility(ImageView.VISIBLE);
			weight6.setVisibility(ImageView.VISIBLE);
			weight7.setVisibility(ImageView.VISIBLE);
			weight8.setVisibility(ImageView.VISIBLE);
			
			weight1.setX((max_x/2)+(weight4.getWidth()*-4));
			weight1.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight2.setX((max_x/2)+(weight4.getWidth()*-3));
			weight2.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight3.setX((max_x/2)+(weight4.getWidth()*-2));
			weight3.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight4.setX((max_x/2)+(weight4.getWidth()*-1));
			weight4.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight5.setX((max_x/2)+(weight4.getWidth()*0));
			weight5.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight6.setX((max_x/2)+(weight4.getWidth()*1));
			weight6.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight7.setX((max_x/2)+(weight4.getWidth()*2));
			weight7.setY(max_y - (float)(weight4.getHeight()*1.5));
			weight8.setX((max_x/2)+(weight4.getWidth()*3));
			weight8.setY(max_y - (float)(weight4.getHeight()*1.5));
			break;
		}
	}
	
	/**
	 * A round is solved when exactly using_weight weights are on columns and the
	 * number-times-count sums of the two sides match. Digits {24,7,10,14} with counts {1,0,1,1}
	 * give 24 on both sides with 3 weights used.
	 */
	private boolean ending_check()
	{
		int total_left=0;
		int total_right=0;
		int used_weight=0;
		
		for(int i=0; i<digits.length/2 ;i++)
		{
			total_left += digits[i]*weight_count[i];
			total_right += digits[digits.length/2+i]*weight_count[digits.length/2+i];
			used_weight += weight_count[i]+weight_count[digits.length/2+i];
		}
		
		if(used_weight == using_weight&&total_left == total_right)
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * getWidth() is 0 before layout, so placements made from onCreate collapse to the centre; this
	 * call repositions the weights once they are measured, and again on a focus change while the
	 * board is locked for the countdown, when no weight is on a column.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if(!board_clickable)
			weight_set();
		
	}
	
	/**
	 * Locks the board and shows a 3, 2, 1, GO countdown one second apart. Four seconds after the
	 * call it hides the label, sets timer_switch, posts the first tick and unlocks the board. It
	 * runs for round 1 from initObj and again after each solved round.
	 */
	private void starttimer()
	{
		startcount.setVisibility(TextView.VISIBLE);
		board_clickable = false;
		startcount.setText("3");
		Log.e("timer", "starter");
		startcount.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startcount.setText("2");
				Log.e("timer", "2");
				startcount.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startcount.setText("1");
						startcount.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								startcount.setText("GO");
								startcount.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										startcount.setVisibility(TextView.GONE);
										timer_switch = true;
										// The first tick runs at once, so the full time is shown
										// as the board opens.
										time_handler.post(timer);
										board_clickable = true;
									}
								}, 1000);
							}
						}, 1000);
					}
				}, 1000);
			}
		}, 1000);
	}
	
	/**
	 * Any return from Ending_Dialog ends this screen. A result code of 1 is passed on to the
	 * caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==1)
			setResult(1);
		finish();
	}
	
	/**
	 * Also runs right after onCreate, while board_clickable is still false, so the first tick then
	 * comes only from the countdown. With a Play Games client it reconnects if needed; without one
	 * it only shows a toast.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onmain = true;
		// Once the countdown is over, the ticks that onPause took off start again.
		if(board_clickable)
		{
			timer_switch = true;
			time_handler.postDelayed(timer, 1000);
		}
		if(adview != null)
			adview.resume();
		if(MainActivity.mClient != null)
		{
			if(!MainActivity.mClient.isConnected())
				MainActivity.mClient.connect();
			else
				Log.i("connection", "aleady connected");
		}
		else // 유저가 구글로그인 되어있지 않을 시 여기가 실행
			Toast.makeText(getApplicationContext(), "you did not sign in",Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Clears onmain and timer_switch and removes every pending message on time_handler, so no tick
	 * fires while the screen is away. Leaving the screen, including for Ending_Dialog, also shows
	 * the interstitial ad.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		onmain = false;
		timer_switch = false;
		time_handler.removeCallbacksAndMessages(null);
		time_handler.removeCallbacks(timer);
		time_handler.removeCallbacksAndMessages(null);
		if(adview != null)
			adview.pause();
		
		
		if(interstitial.isLoaded())
			interstitial.show();
		else // 로드되어 있지 않으면 다시 로드
		{
			// Create ad request.
			AdRequest interstitialRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitial.loadAd(interstitialRequest);
			interstitial.show();
		}
	}
	
	/**
	 * Frees the banner ad when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adview != null)
			adview.destroy();
	}
}
