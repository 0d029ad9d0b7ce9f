/*
 * Modal stage-detail popup with a dimmed backdrop, stage image, title, shadowed subtitle and go
 * and back buttons. Callers choose a stage with setSelectedStage and call update every frame.
 * update compares selectedStage with previousStage. On a change it clears the old display and
 * unloads the old stage texture, then builds the new display if the registry holds a StageInfo for
 * that stage. update returns 1 when go is pressed. The back button clears the selection, which
 * closes the popup on the next frame. release unloads the shared textures and disposes every part.
 */
package jp.galvilin.ui;

import android.graphics.Color;
import android.graphics.Paint;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.StageFiles;
import com.appris.monsterpinball.StageRegistry;
import jp.brironor.data.Record;
import jp.brironor.data.StageInfo;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class StageSelectPopup {
	private Entity backdrop = null;
	private Entity popupPanel = null;
	private Entity stageImage = null;
	private AnimatedButton startButton = null;
	private AnimatedButton backButton = null;
	private Label titleLabel = null;
	private Label subtitleLabel = null;
	private Label shadowLabel = null;
	/**
	 * -1 means no stage is chosen and the popup is hidden.
	 */
	private int selectedStage = -1;
	/**
	 * This is the stage currently displayed, whose texture is loaded; update and release use it to
	 * unload that texture.
	 */
	private int previousStage = -1;

	public StageSelectPopup( final RenderList renderList ){
		final TextureManager textureManager = TextureManager.getInstance();
		// These three textures are loaded once here and unloaded in release.
		textureManager.load( "stageselect/pop_stage.png" );
		textureManager.load( "stageselect/btn_modoru.png" );
		textureManager.load( "stageselect/btn_go.png" );

		// 黑底。
		backdrop = new Entity( renderList, true );
		// The backdrop is sized to the full screen and drawn at alpha 180, so the screen behind
		// shows through dimmed.
		backdrop.setZOrder( 500 ).setName( "black.png" ).setX( 0 ).setY( 0 ).setWidthOverride( BaseActivity.getScreenWidth() ).setHeightOverride( BaseActivity.getScreenHeight() );
		backdrop.setVisible( false ).setCentered( false );
		backdrop.setAlpha( 180 );

		// 弹出面板。
		popupPanel = new Entity( renderList, true );
		popupPanel.setZOrder( 300 ).setName( "stageselect/pop_stage.png" ).setX( 320 ).setY( 500 );
		popupPanel.setVisible( false ).setCentered( true );

		// 关卡图片。
		stageImage = new Entity( renderList, true );
		stageImage.setZOrder( 290 ).setX( 320 ).setY( 500 );
		stageImage.setVisible(false).setCentered( true );

		// 开始按钮。
		startButton = new AnimatedButton( renderList, "stageselect/btn_go.png", true, 200, 700, 280, 1 );
		// Both buttons stay hidden and disabled until a stage is shown, so they cannot be clicked
		// while the popup is closed.
		startButton.setVisible( false );
		startButton.setEnabled( false );

		// 返回按钮。
		backButton = new AnimatedButton( renderList, "stageselect/btn_modoru.png", true, 440, 700, 280, 1 );
		backButton.setVisible( false );
		backButton.setEnabled( false );

		titleLabel = new Label( renderList, 270, Color.BLACK, 50, Paint.Align.CENTER, 50 );
		subtitleLabel = new Label( renderList, 270, Color.WHITE, 29, Paint.Align.CENTER, 17 );
		// The shadow label repeats the subtitle in black, offset 3 pixels right and down, behind
		// the white text.
		shadowLabel = new Label( renderList, 275, Color.BLACK, 29, Paint.Align.CENTER, 17 );
	}
	
	public int update( final long lastTime, final int status, final int x, final int y ){
		// Example: going from -1 to 2 unloads nothing and then loads the texture for stage 2. When
		// back later sets -1, the next call unloads stage 2's texture and leaves everything
		// hidden.
		if( previousStage != selectedStage ){
			final int p = previousStage;
			previousStage = selectedStage;
			if( 0 <= p && p < StageFiles.stageNames.length ) TextureManager.getInstance().unload( StageFiles.stageNames[p] );
			// Labels have no visibility switch, so they are moved far off screen instead.
			titleLabel.setPosition( -9999, -9999 );
			subtitleLabel.setPosition( -9999, -9999 );
			shadowLabel.setPosition( -9999, -9999 );
			stageImage.setVisible(false);
			popupPanel.setVisible(false);
			startButton.setVisible(false);
			backButton.setVisible(false);
			startButton.setEnabled(false);
			backButton.setEnabled(false);
			backdrop.setVisible( false );

			if( -1 != selectedStage ){
				final Record r = StageRegistry.stageTable.getRecord( selectedStage );
				// For any other record type the selection drops to -1, so nothing stays shown.
				if( r instanceof StageInfo ){
					final StageInfo stageInfo = (StageInfo)r;
					// selectedStage must be a valid index into stageNames here; unlike the unload
					// above, this access has no bounds check.
					TextureManager.getInstance().load( StageFiles.stageNames[ selectedStage ] );
					titleLabel.setPosition( 320, 100 );
					subtitleLabel.setPosition( 320, 450 );
					shadowLabel.setPosition( 320+3, 450+3 );
					stageImage.setX( 320 ).setY( 300 );
					popupPanel.setX( 320 ).setY( 400 );
					stageImage.setName( StageFiles.stageNames[selectedStage] );
					stageImage.setScaleX( 0.4f ).setScaleY( 0.4f );
					titleLabel.setText( stageInfo.name );
					subtitleLabel.setText( stageInfo.subtitle );
					shadowLabel.setText( stageInfo.subtitle );
					stageImage.setVisible( true );
					popupPanel.setVisible(true);
					startButton.setVisible(true);
					backButton.setVisible(true);
					startButton.setEnabled(true);
					backButton.setEnabled(true);
					backdrop.setVisible( true );
				}
				else selectedStage = -1;
			}
		}

		// Labels are updated every frame, even while they are off screen.
		titleLabel.update( lastTime );
		subtitleLabel.update( lastTime );
		shadowLabel.update( lastTime );

		// Both buttons receive the same touch, and each click is checked on its own.
		startButton.handleTouch( lastTime, status, x, y );
		backButton.handleTouch( lastTime, status, x, y );

		int result = 0;
		if( startButton.isClicked() ){
			startButton.release();
			SoundManager.getInstance().play( R.raw.button_start, false );
			// The selection is kept, so the caller can read the chosen stage through
			// getSelectedStage after a result of 1.
			result = 1;
		}
		if( backButton.isClicked() ){
			backButton.release();
			SoundManager.getInstance().play( R.raw.button, false );
			// Only the selection is cleared here; the parts are hidden on the next update, when
			// the change is detected.
			selectedStage = -1;
		}

		return result;
	}

	public void release(){
		final TextureManager textureManager = TextureManager.getInstance();
		textureManager.unload( "stageselect/pop_stage.png" );
		textureManager.unload( "stageselect/btn_modoru.png" );
		textureManager.unload( "stageselect/btn_go.png" );
		// Unloads the loaded stage texture only if it is a valid index.
		if( 0 <= previousStage && previousStage < StageFiles.stageNames.length ) textureManager.unload( StageFiles.stageNames[ previousStage ] );

		// update must not be called after release, because the parts are null from then on.
		if( null != backdrop ){
			backdrop.dispose();
			backdrop = null;
		}

		if( null != popupPanel ){
			popupPanel.dispose();
			popupPanel = null;
		}

		if( null != stageImage ){
			stageImage.dispose();
			stageImage = null;
		}
		
		if( null != startButton ){
			startButton.dispose();
			startButton = null;
		}

		if( null != backButton ){
			backButton.dispose();
			backButton = null;
		}

		if( null != titleLabel ){
			titleLabel.dispose();
			titleLabel = null;
		}
		
		if( null != subtitleLabel ){
			subtitleLabel.dispose();
			subtitleLabel = null;
		}
		
		if( null != shadowLabel ){
			shadowLabel.dispose();
			shadowLabel = null;
		}
	}

	/**
	 * The new selection takes effect on the next update; pass -1 to close the popup.
	 */
	public void setSelectedStage( final int i ){
		selectedStage = i;
	}
	
	public int getSelectedStage(){
		return selectedStage;
	}
}
