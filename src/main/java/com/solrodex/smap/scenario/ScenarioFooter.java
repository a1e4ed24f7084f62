/*
 * Draws a footer bar with three image buttons (history, bookmark, my page) on top of the scenario
 * scenes, and opens or closes the matching overlay scenes when those buttons are clicked. The
 * constructor stores the shared SceneStack and lays out the buttons once, choosing their images
 * from the "restartPrologue" and "isCommonPrologue" settings. Each frame, draw works out from the
 * stack's current scene which buttons are enabled and whether the footer is visible, and records
 * that in touchConsumed. Update then reads the selected button and swallows touches inside the
 * footer area, but only while touchConsumed is still false from the last draw.
 */
package com.solrodex.smap.scenario;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.solrodex.sgp.log.Log;
import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.util.AppSettings;
import com.solrodex.smap.scenario.engine.SceneRef;
import com.solrodex.smap.scenario.engine.callback.SceneCallback;
import com.solrodex.smap.scenario.engine.core.ButtonContainer;
import com.solrodex.smap.scenario.engine.core.GameCanvas;
import com.solrodex.smap.scenario.engine.core.ImageLoader;
import com.solrodex.smap.scenario.engine.core.Scene;
import com.solrodex.smap.scenario.engine.core.SceneStack;
import com.solrodex.smap.scenario.engine.core.ScreenMetrics;
import com.solrodex.smap.scenario.engine.widget.ImageButton;
import com.solrodex.smap.scenario.scenes.BookmarkScene;
import com.solrodex.smap.scenario.scenes.HistoryScene;
import com.solrodex.smap.scenario.scenes.MyPageScene;

/**
 * A Scene that the footer shares with the playing scenes through the same SceneStack, so it can
 * look up, push and close the history, bookmark and my page scenes by their simple class names.
 */
public class ScenarioFooter extends Scene {
	static final String TAG = ScenarioFooter.class.getSimpleName();

    /** フッターボタンタイプ */
    private static final int kButton_History = 1 ;
    /**
     * These IDs key the buttons in the container and are compared with container.getSelectedId()
     * in update, so each must stay unique.
     */
    private static final int kButton_Bookmark = 2;
    private static final int kButton_MyPage = 3;

    /** シーンスタック */
    private SceneStack sceneStack = null;

    /** ボタンコンテナ */
    private ButtonContainer container;

    /** ※初期化処理 **/
    public ScenarioFooter( SceneStack stack ) {
    	this.sceneStack = stack;
    	// Layout runs once here, so a later change to the prologue settings does not swap the
    	// button images until a new footer is built.
    	this.setupButtons();
    	
    }
    
/**
* テキスト開く
*/
private void openHistory(){
	// 開いている他のシーンを閉じる
	BookmarkScene prevScene;
	// The bookmark and my page scenes are closed first, so at most one of the three footer
	// overlays stays open.
	prevScene=(BookmarkScene)this.sceneStack.findScene(BookmarkScene.class.getSimpleName());
	if(prevScene!= null)
	{
		prevScene.close();
	}
	
	MyPageScene prevMypageScene;
	prevMypageScene=(MyPageScene)this.sceneStack.findScene(MyPageScene.class.getSimpleName());
	if(prevMypageScene!= null)
	{
		prevMypageScene.close();
	}
		
	// テキストシーンが無かった場合
	if( !this.sceneStack.hasScene( HistoryScene.class.getSimpleName() ) ){
		// シーンをインスタンス
		HistoryScene scene = new HistoryScene();
		// コールバックメソッド登録
		scene.setCallback( new SceneCallback( scene ) );
		// 深度を設定
		scene.setDepth( scene.getDepth() + 1 );
		
		// The new scene is pushed above whatever scene the controller is showing now, with its
		// depth raised by one.
		SceneStack.push( this.sceneStack.getController().getCurrentScene(), scene );
	}
	else{
		// A second press while history is already open closes it, so the button toggles the
		// overlay.
		HistoryScene historyScene = (HistoryScene)this.sceneStack.findScene( HistoryScene.class.getSimpleName() ); 	
		historyScene.close();
	}
}


/**
* しおりを開く
*/
private void openBookmark(){
	// 開いている他のシーンを閉じる
	HistoryScene prevHistoryScene;
	prevHistoryScene=(HistoryScene)this.sceneStack.findScene(HistoryScene.class.getSimpleName());
	if(prevHistoryScene!= null)
	{
		prevHistoryScene.close();
	}
	
	MyPageScene prevMypageScene;
	// Mirrors openHistory: history and my page are closed before the bookmark scene is toggled.
	prevMypageScene=(MyPageScene)this.sceneStack.findScene(MyPageScene.class.getSimpleName());
	if(prevMypageScene!= null)
	{
		prevMypageScene.close();
	}
		
	// しおりシーンが無かった場合
	if( !this.sceneStack.hasScene( BookmarkScene.class.getSimpleName() ) ){
		// シーンをインスタンス
		Scene scene = new BookmarkScene(this.sceneStack);
		// コールバックメソッド登録
		scene.setCallback( new SceneCallback( scene ) );
		// 深度を設定
		scene.setDepth( scene.getDepth() + 1 );
		
		// Unlike HistoryScene, BookmarkScene is given the stack so it can work with it itself.
		SceneStack.push( this.sceneStack.getController().getCurrentScene(), scene );
	}
	else{
		BookmarkScene bookmarkScene = (BookmarkScene)this.sceneStack.findScene( BookmarkScene.class.getSimpleName() ); 	
		bookmarkScene.close();
	}
}

/**
 * フッターのロックチェック.
 * @return フッターをロックするか
 */
private boolean isFooterLocked() {
	// 現状ではロックするフラグ無し
	return false;
}

/**
 * ボタン設定
 */
public void setupButtons() {
	Log.debug(TAG, "initialize");
	ImageLoader il= ImageLoader.getInstance();
	container = new ButtonContainer();

	// 背景のロード
	Bitmap bitmap_bg = il.load("commons/x00_01_footer_android.png");
	// The background height is stored as the footer height, which draw and update later use for
	// both the drawn rectangle and the touch area.
	ScreenMetrics.getInstance().setFooterHeight(bitmap_bg.getHeight());
	
	// 画面幅640を基準とした拡大率
	final float scale = (float)AppSettings.getInstance().getScreenWidth() / 640.0f;
	// フッターのトップ座標
	int top = getHeight() - bitmap_bg.getHeight();
	// ボタンのマージン
  	int margin = (bitmap_bg.getHeight() - (int)(80.0f*scale)) / 2;
	// ボタンのサイズ
  	int buttonWidth = (int)(110.0f*scale);
  	// Sizes are based on a 640-wide design; for example, a 1080 screen gives scale 1.6875, buttons
  	// 185x135, a gap of (1080-555)/4 = 131, and x positions 131, 447 and 763.
  	int buttonHeight = (int)(80.0f*scale);
  	// ボタン間の隙間（3ボタンなので要素数４）
  	int margin_X = (AppSettings.getInstance().getScreenWidth()-(buttonWidth*3))/4;
  		
	// テキストボタン
	historyButton = new ImageButton(
		margin_X*1+buttonWidth*0,
		top + margin,
		buttonWidth,
		buttonHeight
	);
	// Slot 0 holds the normal image and slot 1 holds the "_on_" variant.
	historyButton.setImage(0, il.loadScaled("commons/x00_01_history_android.png",scale));
	historyButton.setImage(1, il.loadScaled("commons/x00_01_history_on_android.png",scale));

	// "restartPrologue"が"true"の時 = 初回案内の再読み込み
	// "isCommonPrologue"が"true"の時 = 共通プロローグ
	if(AppSettings.getInstance().get("restartPrologue").equals("true")){					// 初回案内再読み込みの場合、しおり(真中)、マイページ(右)を通常画像で作成し、フラグを戻す
		// After one layout with normal images, the flag is set back to "false", so the next footer
		// built falls through to the other branches.
		Log.info(TAG,"初回案内再読み込み");
		// 真中の「しおり」ボタン
		bookmarkButton = new ImageButton(
			margin_X*2+buttonWidth*1,
			top + margin,
			buttonWidth,
			buttonHeight
			);
			bookmarkButton.setImage(0, il.loadScaled("commons/x00_01_bookmark_android.png",scale));
			bookmarkButton.setImage(1, il.loadScaled("commons/x00_01_bookmark_on_android.png",scale));
			// 右「マイページ」ボタン
			mypageButton = new ImageButton(
			margin_X*3+buttonWidth*2,
			top + margin,
			buttonWidth,
			buttonHeight
			);
			mypageButton.setImage(0, il.loadScaled("commons/x00_01_mypage_android.png",scale));
			mypageButton.setImage(1, il.loadScaled("commons/x00_01_mypage_on_android.png",scale));
			AppSettings.getInstance().set("restartPrologue", "false");
			
	}else if(AppSettings.getInstance().get("isCommonPrologue").equals("true")){				// 共通プロローグの場合、しおり(真中)、マイページ(右)を通常画像で作成
		Log.info(TAG,"共通プロローグ");
		// 真中の「しおり」ボタン
		bookmarkButton = new ImageButton(
			margin_X*2+buttonWidth*1,
			top + margin,
			buttonWidth,
			buttonHeight
			);
			bookmarkButton.setImage(0, il.loadScaled("commons/x00_01_bookmark_android.png",scale));
			bookmarkButton.setImage(1, il.loadScaled("commons/x00_01_bookmark_on_android.png",scale));
			// 右「マイページ」ボタン
			mypageButton = new ImageButton(
			margin_X*3+buttonWidth*2,
			top + margin,
			buttonWidth,
			buttonHeight
			);
			mypageButton.setImage(0, il.loadScaled("commons/x00_01_mypage_android.png",scale));
			mypageButton.setImage(1, il.loadScaled("commons/x00_01_mypage_on_android.png",scale));
	}else{																		// 通常シナリオの場合、しおり(真中)、マイページ(右)がDISABLE
		// Both image slots get the same disabled picture, so these two buttons look the same in
		// every state.
		Log.info(TAG,"通常シナリオ");
		// 真中の「しおり」ボタン
		bookmarkButton = new ImageButton(
			margin_X*2+buttonWidth*1,
			top + margin,
			buttonWidth,
			buttonHeight
			);
			bookmarkButton.setImage(0, il.loadScaled("commons/x00_01_bookmark_disabled_android.png",scale));
			bookmarkButton.setImage(1, il.loadScaled("commons/x00_01_bookmark_disabled_android.png",scale));
			// 右「マイページ」ボタン
			mypageButton = new ImageButton(
			margin_X*3+buttonWidth*2,
			top + margin,
			buttonWidth,
			buttonHeight
			);
			mypageButton.setImage(0, il.loadScaled("commons/x00_01_mypage_disabled_android.png",scale));
			mypageButton.setImage(1, il.loadScaled("commons/x00_01_mypage_disabled_android.png",scale));
	}
	
	// バナー部分無効
	ImageButton bnrButton;
	bnrButton = new ImageButton(
		0,
		getHeight() - bitmap_bg.getHeight(),
		buttonWidth,
		buttonHeight+5
	);
	bnrButton.setImage(0, bitmap_bg);
	

	// コンテナにボタンを登録
	container.add(kButton_History, historyButton);
	container.add(kButton_Bookmark, bookmarkButton);
	container.add(kButton_MyPage, mypageButton);
}

/**
* バナー描画
*/
@Override
  public void draw( GameCanvas c, PointF v ){
    
    Paint paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setTypeface( Typeface.SERIF );
    
    // バナーの位置及び幅、高さを設定
    int x = (int)(0 + v.x);
    // The footer rectangle spans the full scene width at the bottom, and its height comes from the
    // stored background height.
    int y = getHeight() - ScreenMetrics.getInstance().getFooterHeight();
    int w = getWidth();
    int h = ScreenMetrics.getInstance().getFooterHeight();

    // 現在何のシーンが開いているかスタックから取得
	SceneRef playingSceneRef = this.sceneStack.getController().getCurrentScene();
	boolean isFront = false;
	// When the current scene is the stack root, no scenario scene is being played, and the footer
	// is treated as hidden (isFinishMode = true).
	if(this.sceneStack.isRoot(playingSceneRef)) {
		isFront = true;		
	}
	
	// isInUnitMode: 上に重なるシーンが無いか
	// isFinishMode: フッターを隠すか
	boolean isInUnitMode;
	boolean isFinishMode;
	if(!isFront) {
		Scene unitPlayingScene = (Scene) playingSceneRef;
		// The footer counts as "in unit" only when the playing scene is the top-most one; if any
		// scene is stacked above it, history and bookmark are disabled.
		if(unitPlayingScene.getNextScene()==null){
			isInUnitMode = true;	
		}else{
			isInUnitMode = false;
		}
		// The playing scene itself decides whether the footer is hidden.
		isFinishMode = unitPlayingScene.hidesFooter();
	} else {
		isInUnitMode = false;
		isFinishMode = true;
	}
	
	boolean isCommonPrologue = AppSettings.getInstance().get("isCommonPrologue").equals("true");

	
	// History is enabled only when the footer is not locked, the current scene is not the root, it
	// is top-most, and it does not hide the footer. For example, with a non-root top-most scene
	// that shows the footer, the button is enabled.
	container.get(kButton_History).setEnabled(isHistoryEnabled(isFront, isInUnitMode ,isFinishMode));
	container.get(kButton_Bookmark).setEnabled(isBookmarkEnabled(isFront, isInUnitMode, isFinishMode, isCommonPrologue));
	// My page is enabled whenever the common prologue flag is "true", whatever the scene state.
	container.get(kButton_MyPage).setEnabled(isCommonPrologue);
		
	// The background bitmap is stretched into the footer rectangle, and the buttons are drawn only
	// while the footer is visible.
	if(!isFinishMode){
		this.touchConsumed = false;
		Bitmap bitmap   = ImageLoader.getInstance().load("commons/x00_01_footer_android.png");
		c.drawBitmap( bitmap, new Rect( 0, 0, bitmap.getWidth(),bitmap.getHeight() ), new Rect( x, y, x + w, y + h ), paint );
			
		 // ボタンの描画
		container.draw( c, v );
	// フッター非表示時には、ボタンの反応を中止
	} else {
		// A hidden footer sets this flag, so update stops swallowing touches in the footer strip.
		this.touchConsumed = true;
	}

  }

	
@Override
public boolean update(GameCanvas canvas) {
	// The container is updated first so that getSelectedId and isClicked reflect this frame's
	// input.
	container.update(canvas);
	// ボタンの種類を選択
	switch(container.getSelectedId()) {
		case kButton_History:
 			if ( historyButton.isClicked() ) {
 				// テキスト開く...
 				this.openHistory();
 				// Touch on the canvas is turned off right after an overlay is opened or closed.
 				canvas.setTouchable( false );
			} 				
 			break;
 		case kButton_Bookmark:
 			if ( bookmarkButton.isClicked() ) {
 				// しおり開く
 				this.openBookmark();
 				canvas.setTouchable( false );
 			} 			
 			break;	
 		case kButton_MyPage:
 			if ( mypageButton.isClicked() ) {
 				// マイページ開く
 				BaseActivity activity = (BaseActivity)StartActivity.getCurrentActivity();
 				activity.startMypage( null );
 			} 			
 			break;	
		default:
			break;
	}
	// フッター表示中はフッター領域のタッチを消費する
	if( !this.touchConsumed && canvas.isTouchedIn(  0.0f,  getHeight() - ScreenMetrics.getInstance().getFooterHeight(),  getWidth(),  ScreenMetrics.getInstance().getFooterHeight() ) ){ 
        	canvas.consumeTouch();
        }
		
			// The return value is true whenever no footer button is active in the container.
			return !this.container.isActive();
	}

// フッター非表示中は true（フッター領域のタッチを消費しない）
private boolean touchConsumed = false;

/** 履歴ボタン */
private ImageButton historyButton;
/** しおりボタン */
private ImageButton bookmarkButton;
/** マイページボタン */
private ImageButton mypageButton;

//===========================================================================
// ボタンの有効化・無効化の判定用メソッド
//===========================================================================
public boolean isHistoryEnabled( boolean isFront, boolean isInUnitMode ,boolean isFinishMode) {
	return !isFooterLocked() && !isFront && isInUnitMode && !isFinishMode;
}
public boolean isBookmarkEnabled( boolean isFront, boolean isInUnitMode, boolean isFinishMode, boolean isCommonPrologue) {
	// Same conditions as history, with one more: the common prologue flag must be true.
	return !isFooterLocked() && !isFront && isInUnitMode && !isFinishMode && isCommonPrologue;
}

/**
 * 履歴シーンを「閉じる」.
 * @return 閉じたかどうか(true...閉じた、false...開いてない)
 */
public boolean closeHistoryIfOpen() {
	// Returns true only when a history scene was found and close() was called on it, which lets
	// callers tell whether anything was open.
	boolean isOpen = false;
	HistoryScene scene;
	scene = (HistoryScene)this.sceneStack.findScene(HistoryScene.class.getSimpleName());
	if(scene != null) {
		isOpen = true;
		scene.close();
	}
	return isOpen;
}

/**
 * しおりシーンを「閉じる」
 * @return 閉じたかどうか(true...閉じた、false...開いてない)
 */
public boolean closeBookmarkIfOpen() {
	boolean isOpen = false;
	BookmarkScene scene;
	// Same pattern as closeHistoryIfOpen, applied to the bookmark scene.
	scene = (BookmarkScene)this.sceneStack.findScene(BookmarkScene.class.getSimpleName());
	if(scene != null) {
		isOpen = true;
		scene.close();
	}
	return isOpen;
}

@Override
public void release() {
	// Once sceneStack is null, draw, update and the open/close methods would fail when they
	// dereference it, so none of them may run after release.
	this.sceneStack = null;
}
}
