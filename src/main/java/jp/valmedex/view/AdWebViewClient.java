/*
 * Handles page events for one WebAdView, reading and writing its loadFailed, lastVisibility, url
 * and webHolder fields. onReceivedError sets loadFailed, and onPageFinished then turns off scripts
 * and hides the page; otherwise it shows the page and plays a grow-in animation when the owner has
 * just become visible. Link taps hide the ad and open any URL other than the owner's through an
 * ACTION_VIEW intent.
 */
package jp.valmedex.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
	final WebAdView owner;
	AdWebViewClient(WebAdView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		//---Pageの読み込み終了
		if(this.owner.loadFailed){
			//---ロードに失敗
			view.getSettings().setJavaScriptEnabled(false);
			view.stopLoading();
			view.loadUrl(null);
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			//---アニメーション
			int visibility = owner.getVisibility();
			if(visibility==View.VISIBLE){
				// lastVisibility starts at -9999, so the first visible finish animates; later
				// finishes animate only if the owner was not visible at the previous one.
				if(visibility != this.owner.lastVisibility){
					ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(500);
					anim.setStartTime(System.currentTimeMillis());
					anim.setFillAfter(true);
					view.startAnimation(anim);
				}
			}
			this.owner.lastVisibility = visibility;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		this.owner.loadFailed = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		view.setVisibility(View.GONE);
		if(this.owner.webHolder != null){
			this.owner.webHolder.setVisibility(View.GONE);
		}
		
		if(this.owner.url != null) {
			// The owner's own URL loads inside the WebView; any other URL goes to an external
			// intent, and returning true keeps the WebView from loading it.
			if(url.equals(this.owner.url)){
				super.shouldOverrideUrlLoading(view, url);
				return false;
			}
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
		return true;
	}


	

	private final Context context;
	
	
}
