/*
 * An ImageView of 90 by 90 scaled pixels that fetches its icon on a background thread and opens a
 * link on click. loadImage starts an IconLoader, which reads the stream for this button's index,
 * builds a Drawable and posts an IconSetter to the main looper. The setter shows the image and
 * sets clickable, so clicks before a successful load do nothing.
 */
package jp.valmedex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class IconAdButton extends ImageView implements View.OnClickListener
{
	private int index = 0;
	/**
	 * Set only by IconSetter once an image is shown; reset leaves it unchanged.
	 */
	boolean clickable = false;
	
	public IconAdButton(Context context, int index, float scale) {
		super(context);
		this.index = index;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(90f * scale), (int)(90f * scale));
		setLayoutParams(params);
		
		setOnClickListener(this);
	}
	
	public void reset(){
		setImageDrawable(null);
		setOnClickListener(null);
	}

	public void loadImage(){
		new Thread(new IconLoader(this.index + ".png"), "ViewIconAdButton").start();
	}

	
	class IconLoader implements Runnable {
		final IconAdButton owner = IconAdButton.this;
		public IconLoader(final String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Drawable image = null;
			
			InputStream is = null;

			try {
				URL uri = new URL(url);
				URLConnection conn = uri.openConnection();
				
				conn.setReadTimeout(30000);
				conn.setConnectTimeout(30000);
				conn.connect();
				
				is = conn.getInputStream();

				// Any connect or read failure leaves image null, so nothing is posted and the
				// button stays blank and unclickable.
				image = Drawable.createFromStream(is, "");

				is.close();

			} catch (MalformedURLException e) {
				image = null;
			} catch (IOException e) {
				image = null;
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// the image is discarded when the stream cannot be closed
					image = null;
				}
			}

			if (image != null) {
				// Views must be changed on the main thread, so the drawable is handed to a Handler
				// bound to the context's main looper.
				Handler uiHandler = new Handler(getContext().getMainLooper());
				IconSetter runner = new IconSetter(this, image);
				uiHandler.post(runner);
			}
		}
		private String url = "";
	}
	

	@Override
	public void onClick(View view) {
		if(this.clickable==false) return;
		//---ハンドリング
		try{
			Uri uri = Uri.parse(this.index + ".html");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
