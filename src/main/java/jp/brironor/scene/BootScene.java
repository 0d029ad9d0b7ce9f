/*
 * Start-up scene with no drawing: its first update initializes StageRegistry and moves on to a
 * TitleScene by setting parent.
 */
package jp.brironor.scene;

import android.content.Context;

import com.appris.monsterpinball.StageRegistry;

import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.LIB.scene.SceneNode;
import jp.belranex.data.RenderList;

public class BootScene extends SceneNode {
	private int stage = 0;

	@Override
	public void onUnload(Context context) {
		super.onUnload(context);
	}
	
	@Override
	public void onReset() {
	}

	@Override
	public void onUpdate(FadeOverlay fadeOverlay, RenderList renderList, long dts) {
		// The ifs are not chained with else, so stage goes from 0 to 3 in a single call; after
		// that every update does nothing.
		if (stage == 0) {
			stage = 1;
		}
		if (1 == stage) {
			stage = 2;
			StageRegistry.initialize();
		}
		if (2 == stage) {
			stage = 3;
			parent = new TitleScene();
		}
	}
	
	@Override
	public void onDraw(FadeOverlay fadeOverlay, RenderList renderList) {
		// Empty
	}
	
	@Override
	public void onLoad(Context context) {
		super.onLoad(context);
	}
}
