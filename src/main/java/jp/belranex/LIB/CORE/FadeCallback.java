/*
 * Notified once when a ColorFader fade ends, whether it completes or is stopped.
 */
package jp.belranex.LIB.CORE;

public interface FadeCallback {
	public void onFadeEnd();
}
