/*
 * Hosts an ad WebView in a layout made by build: a horizontal header holding a gap offsetX wide
 * and a vertical frame with a black holder around the WebView and a footer spacer. build must run
 * before setUrl or setVisibility can load anything. setUrl loads at once only while visible;
 * setVisibility(VISIBLE) reloads the stored URL, and any other value stops and hides it.
 * AdWebViewClient shares the package fields to track load failures and when to animate.
 */
package jp.valmedex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.belranex.Entry.GameDisplay;

public class WebAdView extends FrameLayout {
	private LinearLayout header = null;
	private WebViewClient webclient = null;
	String url = null;
	boolean loadFailed = false;
	private SpacerView footer = null;
	private WebView webView = null;
	LinearLayout webHolder = null;
	/**
	 * A sentinel that matches no visibility constant, so the first visible page finish counts as a
	 * change.
	 */
	int lastVisibility = -9999;

	public WebAdView(Context context) {
		super(context);
	}

	private void initLayout(Context context) {
		// Clears any earlier layout so build can run again, as AdOverlay.rebuild does.
		super.removeAllViews();
		
		LinearLayout header = new LinearLayout(context);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		header.setLayoutParams(param);
		header.setGravity(Gravity.BOTTOM + Gravity.LEFT);
		header.setOrientation(LinearLayout.HORIZONTAL);
		super.addView(header);
		this.header = header;
		
		//---Webviewをセットする
		this.webclient = new AdWebViewClient(this, context);
	}

	public void release(){
		if (this.webView != null) {
			this.webView.clearCache(true);
			this.webView.stopLoading();
			this.webView.setWebChromeClient(null);
			this.webView.setWebViewClient(null);
			this.webView.destroy();
			this.webView = null;
		}
		

		if (this.header != null) {
			this.header.removeAllViews();
			this.header = null;
		}

		this.webclient = null;

	}
	
	public void setSpacerHeight(int spacerHeight){
		if (footer != null) {
			footer.setSize(10, spacerHeight);
			invalidate();
		}
	}
	
	
	public void build(Context context, int offsetX, int offsetY, int screenWidth, int screenHeight, int designWidth) {
		
		initLayout(context);
		
		float scale = GameDisplay.getInstance().getScale();
		int useWidth = (int)(screenWidth * scale);
		// Height keeps the design aspect: screenWidth 320, screenHeight 50, designWidth 320 and
		// scale 2 give 640 by 100.
		int useHeight = (int)(scale * (1f * screenWidth  / designWidth * screenHeight));


		
		View space = new View(context);
		LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(offsetX, 5);
		space.setLayoutParams(sp);
		this.header.addView(space);
		

		LinearLayout vframe = new LinearLayout(context);
		vframe.setOrientation(LinearLayout.VERTICAL);
		vframe.setBackgroundColor(Color.TRANSPARENT);
		this.header.addView(vframe);

		LinearLayout webHolder = new LinearLayout(context);
		
		webHolder.setOrientation(LinearLayout.HORIZONTAL);
		webHolder.setBackgroundColor(Color.BLACK);
		webHolder.setGravity(Gravity.CENTER);

		
		// The holder is 2 pixels larger each way than the WebView and centers it, leaving a black
		// border.
		LayoutParams pp = new FrameLayout.LayoutParams(useWidth+2, useHeight+2);
		webHolder.setLayoutParams(pp);
		
		webHolder.setVisibility(View.GONE);
		
		vframe.addView(webHolder);
		this.webHolder = webHolder;
		
		

		this.webView = new WebView(context);
		
		// The initial scale is a percentage that fits the design width into useWidth: 640 * 100 /
		// 321 gives 199.
		this.webView.setInitialScale(useWidth * 100 / (designWidth+1));
		LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(useWidth, useHeight);
		this.webView.setLayoutParams(wp);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setVerticalScrollbarOverlay(true);
		this.webView.setWebViewClient(this.webclient);
		
		this.webView.loadUrl(null);
		
		this.webView.getSettings().setBuiltInZoomControls(false);
		this.webView.getSettings().setSupportZoom(false);

		webHolder.addView(this.webView);


		//---スペーサーを追加
		this.footer = new SpacerView(context, offsetY);
		vframe.addView(this.footer);

	}

	public void setUrl(String url){
		// url must be non-null; an unchanged URL does nothing, and a new one is only stored until
		// a visible view can load it.
		if(url.equals(this.url) == false){
			this.url = url;
			if(this.webView != null){
				if(getVisibility()==View.VISIBLE){
					//---URLの設定
					this.webView.loadUrl(this.url);
				}
			}
		}
	}

	public void destroy() {
		// Same teardown as release.
		if (this.webView != null) {
			this.webView.clearCache(true);
			this.webView.stopLoading();
			this.webView.setWebChromeClient(null);
			this.webView.setWebViewClient(null);
			this.webView.destroy();
			this.webView = null;
		}

		if (this.header != null) {
			this.header.removeAllViews();
			this.header = null;
		}

		this.webclient = null;
	}

	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		// Each visibility change clears loadFailed, so the next page finish can show the page
		// again.
		loadFailed = false;
		
		if (this.webView != null && webHolder != null) {
			if(visibility != View.VISIBLE){
				//---Visibleでは無くなる
				webView.getSettings().setJavaScriptEnabled(false);
				webView.stopLoading();
				webView.loadUrl(null);

				webView.setVisibility(View.GONE);
				webHolder.setVisibility(View.GONE);
				
			}else{
				this.webView.getSettings().setJavaScriptEnabled(true);
				this.webView.loadUrl(this.url);

				
				// The WebView stays GONE while loading; AdWebViewClient.onPageFinished shows it if
				// no error was received.
				this.webView.setVisibility(View.GONE);
				this.webHolder.setVisibility(View.VISIBLE);
				
			}
		}
	}

}
