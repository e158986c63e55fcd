/*
 * Shows the splash layout, fetches a JSON ad description in the background, and builds a
 * full-screen dialog whose banner loads the "creativo" image. Once that image has loaded, the
 * dialog appears after 3 seconds and a 3-second countdown runs. When the countdown ends or the
 * close view is tapped, MainActivity starts and the splash finishes. Tapping the banner cancels
 * the countdown and opens WebView with the "link" value. The fields banner, link and countdown are
 * shared by the async task, the Picasso callback and the click listeners.
 */
package br.com.nortevo.mixtv;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends FragmentActivity {

	private String link;
	private ImageView banner;
	private CountDownTimer countdown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		
		  // The system property lets the ad endpoint be overridden; without it the default URL is
		  // used.
		  String urlString = System.getProperty("mixtv.ad.url", "https://eas21.emediate.eu/eas?cu=YOUR_CONTENT_UNIT_ID;cre=mu");
		  new ProcessJSON().execute(urlString);
		
	}
	
	/**
	 * doInBackground does the network fetch off the main thread, and onPostExecute runs on the
	 * main thread, so it can build the dialog and touch views.
	 */
	private class ProcessJSON extends AsyncTask<String, Void, String> {

		  protected String doInBackground(String... strings) {

		    String urlString = strings[0];

		    HTTPDataHandler httpDataHandler = new HTTPDataHandler();

		    // Return the data from specified url
		    return httpDataHandler.GetHTTPData(urlString);
		  }

		  protected void onPostExecute(String stream) {

		    // A null response builds no dialog.
		    if (stream != null) {

		      try {

		        // Get the full HTTP Data as JSONObject
		        JSONObject reader = new JSONObject(stream);

		        LayoutInflater inflater = 
		        		LayoutInflater.from(getApplicationContext());
		        
		        final Dialog advertiseDialog = 
		        		new Dialog(Splashscreen.this, R.style.dialog);
		        
		        final View vDialog = inflater.inflate
		        		(R.layout.advertise, null, false);
		        
		        advertiseDialog.setContentView(vDialog);
		        
		        Window window = advertiseDialog.getWindow();
		        android.view.WindowManager.LayoutParams wlp = 
		        window.getAttributes();

		        /* position at the bottom, filling the screen */
		        wlp.gravity = Gravity.BOTTOM;
		        // With MATCH_PARENT on both sides and BOTTOM gravity, the dialog window covers the
		        // whole screen.
		        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		        
		        window.setAttributes(wlp);

		        banner = vDialog.findViewById(R.id.advertise);
		        
		        // Picasso loads asynchronously, and everything that shows the dialog waits for
		        // onSuccess, so the ad never appears without its image.
		        Picasso.with(Splashscreen.this)
		        		.load(reader.getString("creativo")).
		        into(banner, new com.squareup.picasso.Callback() {
					
					@Override
					public void onSuccess() {
						
						final ImageView close = 
								vDialog.findViewById
								(R.id.close);
						
						final TextView second = 
								vDialog.findViewById
								(R.id.seconds);
						
						banner.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
							
								// countdown is assigned only when the dialog is shown, and the banner
								// can be clicked only once the dialog is visible.
								countdown.cancel();
								
								Intent intent = 
										new Intent(Splashscreen.this, 
												WebView.class);
								
								intent.putExtra("url", link);
								
								startActivity(intent);
							}
						});
						
						
						Handler handler = new Handler();
						// Showing the dialog is delayed 3000 ms after the image loads.
						handler.postDelayed(new Runnable() {
							
							public void run() {
								
								// Once the user has left, the dialog has no window to show in.
								if (isFinishing() || isDestroyed()) return;
								
								advertiseDialog.show();
								
								// With a 1 ms tick, the seconds label uses integer division, so
								// values from 2999 down to 2000 show "2 seg.".
								countdown = new CountDownTimer(3000, 1) 
								{

								     public void onTick(long millisUntilFinished) {
								    
								    	 String time = (millisUntilFinished / 1000) + " seg.";
								    	 
								    	
								         second.setText(time);
								     }

								     // Clears the label, then takes the same route to MainActivity
								     // as the close button.
								     public void onFinish() {
								    	 
								    	 second.setText("");
								    
										Intent it = new Intent
												(Splashscreen.this, 
														MainActivity.class);
											
											startActivity(it);
											// Finishing removes the splash, so Back does not
											// return to it.
											finish();
								    	 
								     }
								  };
	
								  countdown.start();

								  close.setOnClickListener(new View.OnClickListener() {
									
									public void onClick(View v) {
										
										// Cancelling first stops onFinish from starting
										// MainActivity a second time.
										countdown.cancel();
										
										Intent it = new Intent
												(Splashscreen.this, 
														MainActivity.class);
											
											startActivity(it);
											finish();
										
									}
								});
							}
						}, 3000);
						
						
					}
					
					@Override
					public void onError() {
					}
				});
		        	
		            // This is read on the main thread just after the image load is queued. The
		            // banner click that uses it can only come after the dialog is shown later.
		            link = reader.getString("link");
		         

		      } catch (JSONException e) {
		        // A malformed response, or a missing "creativo" or "link" key, ends here and no ad
		        // is shown.
		        e.printStackTrace();
		      }
		    }
		  }
		}
}
