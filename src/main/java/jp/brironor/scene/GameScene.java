/*
 * Release helpers shared by the scene classes. The single-object methods skip null and dispose or
 * unload otherwise. The array methods skip a null array, dispose every element and then clear each
 * slot, so every element must be non-null.
 */
package jp.brironor.scene;

import jp.galvilin.ui.Label;
import jp.belranex.LIB.scene.SceneNode;
import jp.belranex.data.Entity;
import jp.belranex.data.CsvTable;

/**
 * ストーリー、バトル、リザルト等、ちがう内容のところではこいつを継承
 * 
 */
public abstract class GameScene extends SceneNode {
	
	protected void releaseLabel( Label label ) {
		if( null != label ) {
			label.dispose();
		}
	}
	
	protected void releaseDisplay( Entity display ) {
		if( null != display ) {
			display.dispose();
		}
	}
	
	protected void releaseTexture( CsvTable texture ) {
		if( null != texture ) {
			// Only the texture is unloaded; the caller's field still references it.
			texture.unload();
		}
	}
	
	protected void releaseLabels( Label[] labels ) {
		if( null == labels ) {
			return;
		}
		for( int index = 0; index < labels.length; ++index ) {
			// A null element here throws, unlike the single-object helpers.
			labels[index].dispose();
			labels[index] = null;
		}
	}
	
	protected void releaseDisplays( Entity[] displays ) {
		if( null == displays ) {
			return;
		}
		for( int index = 0; index < displays.length; ++index ) {
			displays[index].dispose();
			displays[index] = null;
		}
	}
}
