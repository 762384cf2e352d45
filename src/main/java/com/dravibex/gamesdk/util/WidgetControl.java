/*
 * Manages a floating, draggable button added to the activity through WindowManager, plus a panel
 * with account, event, support and logout actions. show() first makes sure the app config is
 * available (fetching it asynchronously if needed), then showWidgetButton builds the button once,
 * at the saved position or a default, and later calls only unhide it. The button's touch listener
 * drags it within screen bounds, treats a near-still release as a tap that toggles the panel, and
 * otherwise snaps the button to the nearest edge and saves that position. The button layout
 * params, the screen size, isShowPanel and the panel view are shared by the touch handlers and the
 * public hide, hideAll and removeView methods.
 */
package com.dravibex.gamesdk.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravibex.activities.ServiceHandle;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.handler.ShareVariable;
import com.dravibex.gamesdk.network.entities.GetAppConfigResult;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.SDKDebug;
import com.dravibex.library.SharePref;
import com.dravibex.online.R;

import java.util.Date;

public class WidgetControl {
	/**
	 * Resting alpha of the idle button; a touch raises it to 1.0 and these fade it back over
	 * WIDGET_BUTTON_DIM_DURATION milliseconds.
	 */
	private final float	WIDGET_BUTTON_DIM_ALPHA = 0.7f;
	private final int	WIDGET_BUTTON_DIM_DURATION = 500;
	/**
	 * SharePref key under which the button position entity is saved and reloaded.
	 */
	private final String WIDGET_BUTTON_PREF_POSITION = "WIDGET_BUTTON_PREF_POSITION";
    /**
     * Passed unchanged to the news/event and support screens; stays empty until setExtraData is
     * called.
     */
    private String mExtraData = "";
    private Activity mContext;
	
	private ImageView widgetButton;
	private WidgetButtonPosition widgetButtonPosition;
	/**
	 * Null until initWidgetConfig runs; show() uses that to skip fetching config again, and the
	 * event and support buttons read their URLs from it.
	 */
	private WidgetConfig widgetConfig;
	private SharePref sharePref;
	
    /**
     * Holds the button's live position; dragging, snap animations and hidePanel all change x/y and
     * push them with updateViewLayout.
     */
    private WindowManager.LayoutParams widgetButtonParams;
    private WindowManager windowManager;
    private LinearLayout widgetPanel;
    
    /**
     * True while the panel is open; a tap toggles it, and a drag, hide or hideAll clear it.
     */
    private boolean isShowPanel = false;
    
    /**
     * Display height minus the status bar, so y stays below the status bar; it is static, so every
     * WidgetControl instance shares the value, and layout changes recompute it.
     */
    private static int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Stays 0 when the system has no status_bar_height dimen, so the full display height is used.
     */
    private int statusBarHeight = 0;
    
    public WidgetControl(Activity mContext) {
    	this.mContext = mContext;
    	this.sharePref = new SharePref(mContext);
	}
    
    public Activity getActivity() {
		return mContext;
	}
    
    public void setExtraData(String extraData) {
		this.mExtraData = extraData;
	}
    
    /**
     * Animates alpha from alphaBegin to alphaEnd, reading each frame's Float value back through
     * its text form.
     */
    private final void dimWidgetButton(float alphaBegin, float alphaEnd, int duration){
    	ValueAnimator valueAnimator = ValueAnimator.ofFloat(alphaBegin, alphaEnd);
    	valueAnimator.setDuration(duration);
	    valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
	    	@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				widgetButton.setAlpha(Float.parseFloat(animation.getAnimatedValue().toString()));
			}
		});
	    valueAnimator.start();
	}
    
    /**
     * Either unhides the existing button or, on the first call after construction or removeView,
     * builds and attaches it.
     */
    private void showWidgetButton(){
		if(widgetButton != null){
			if(widgetButton.getVisibility() != View.VISIBLE){
				// The panel is hidden whenever the button reappears so the two are not shown
				// together.
				if(widgetPanel != null){
					widgetPanel.setVisibility(View.GONE);
				}
				widgetButton.setVisibility(View.VISIBLE);
				dimWidgetButton(widgetButton.getAlpha(), WIDGET_BUTTON_DIM_ALPHA, WIDGET_BUTTON_DIM_DURATION);
			}
		} else {
			// getIdentifier returns 0 when the system dimen is absent, which leaves
			// statusBarHeight unchanged.
			int resId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
			    statusBarHeight = mContext.getResources().getDimensionPixelSize(resId);
			}
			windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
		    screenWidth = display.getWidth();
		    // Example: a 1920 px tall display with a 72 px status bar gives screenHeight 1848.
		    screenHeight = display.getHeight() - statusBarHeight;
		    
			widgetButton = new ImageView(mContext);
			widgetButton.setImageResource(R.drawable.touch);
			// FLAG_NOT_FOCUSABLE keeps key input going to the activity's own window behind the
			// button.
			widgetButtonParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.RGBA_8888);
			// TOP|LEFT makes params.x/y offsets from the top-left corner, which the drag clamping
			// and edge snapping assume.
			widgetButtonParams.gravity = Gravity.TOP | Gravity.LEFT;

			widgetButtonPosition = new WidgetButtonPosition(); 
			sharePref = new SharePref(mContext);
			// Fills the entity's fields from the stored entry; fields with nothing stored stay
			// null.
			sharePref.prefToEntity(widgetButtonPosition, WIDGET_BUTTON_PREF_POSITION);
				
			// Fall back to default position when nothing usable was stored
			if(widgetButtonPosition == null
					|| widgetButtonPosition.getY() == null || widgetButtonPosition.getY().isEmpty()
					|| widgetButtonPosition.getX() == null || widgetButtonPosition.getX().isEmpty()){
				String y; String x;
				// Only a missing or empty coordinate is replaced; with nothing stored and
				// screenHeight 1848 this gives x "0", y "924", the left edge at mid height, which
				// is then saved.
				y = widgetButtonPosition.getY() == null  || widgetButtonPosition.getY().isEmpty()  ? String.valueOf(screenHeight / 2) : widgetButtonPosition.getY();
				x = widgetButtonPosition.getX() == null  || widgetButtonPosition.getX().isEmpty()  ? String.valueOf(0) : widgetButtonPosition.getX();
				widgetButtonPosition.setY(y);
				widgetButtonPosition.setX(x);
				sharePref.entityToPref(widgetButtonPosition, WIDGET_BUTTON_PREF_POSITION);
			}
			
			// A stored value that is not a decimal integer makes parseInt throw here.
			widgetButtonParams.x = Integer.parseInt(widgetButtonPosition.getX());
			widgetButtonParams.y = Integer.parseInt(widgetButtonPosition.getY());
			// This branch runs only while widgetButton is null, so the same view is not added
			// twice.
			windowManager.addView(widgetButton, widgetButtonParams);
			windowManager.updateViewLayout(widgetButton, widgetButtonParams);
			dimWidgetButton(widgetButton.getAlpha(), WIDGET_BUTTON_DIM_ALPHA, WIDGET_BUTTON_DIM_DURATION);
			// Refreshes the screen size after layout changes such as rotation, so drag bounds and
			// snap targets match the current orientation.
			widgetButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					Display display = windowManager.getDefaultDisplay();
				    screenWidth = display.getWidth();
				    screenHeight = display.getHeight() - statusBarHeight;
				}
			});
			// ACTION_DOWN records the start, ACTION_MOVE drags, and ACTION_UP either handles a tap
			// or snaps to an edge; other actions return false.
			widgetButton.setOnTouchListener(new View.OnTouchListener() {
				private final int timeTouchDuration = 200;
				private int initialX, initialY;
				private float initialTouchX, initialTouchY;
				private Date currentTimeTouch;
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							SDKDebug.e("VTC-SDK", "ACTION_DOWN");
							// Brightens to fully opaque for the duration of the touch.
							dimWidgetButton(widgetButton.getAlpha(), 1.0f, timeTouchDuration);
							// Raw screen coordinates are used because the view moves under the
							// finger, which would shift view-relative coordinates.
							initialX = widgetButtonParams.x;
							initialY = widgetButtonParams.y;
							initialTouchX = event.getRawX();
							initialTouchY = event.getRawY();
							
							currentTimeTouch = new Date();
							return true;
						case MotionEvent.ACTION_UP:
							SDKDebug.e("VTC-SDK", "ACTION_UP");
							// A release counts as a tap when the button moved less than 3 px on
							// both axes since ACTION_DOWN; a start at x=100 and release at x=102
							// is a tap.
							if(
									(Math.abs(initialX - widgetButtonParams.x) < 3) &&
									(Math.abs(initialY - widgetButtonParams.y) < 3)
								)
							{
								// hidePanel toggles the flag itself.
								if(isShowPanel){
									hidePanel();
								} else {
									showPanel();
									isShowPanel = ! isShowPanel;
								}
									
								// Only a release with no movement stops here; a 1–2 px move both
								// toggles the panel and falls through to the snap.
								if(initialX == widgetButtonParams.x && initialY == widgetButtonParams.y){
									return true;
								}
							}
							
							// Snap the button to the nearest screen edge
							float distanceToTop = widgetButtonParams.y;
							float distanceToLeft = widgetButtonParams.x;
							// Bottom and right distances subtract the button size, so 0 on any
							// side means the button sits flush with that edge.
							float distanceToBottom = screenHeight - widgetButtonParams.y - widgetButton.getHeight();
							float distanceToRight = screenWidth - widgetButtonParams.x - widgetButton.getWidth();
								
							SDKDebug.e("VTC-SDK", "distanceToTop: " + distanceToTop);
							SDKDebug.e("VTC-SDK", "distanceToLeft: " + distanceToLeft);
							SDKDebug.e("VTC-SDK", "distanceToBottom: " + distanceToBottom);
							SDKDebug.e("VTC-SDK", "distanceToRight: " + distanceToRight);
								
							// Strict greater-than keeps the earlier side on ties, so preference
							// runs top, left, bottom, right; a button at (0,0) snaps to the top.
							float distanceToSide = distanceToTop;
							if(distanceToSide          >          distanceToLeft             ) distanceToSide = distanceToLeft;
							if(distanceToSide          >          distanceToBottom           ) distanceToSide = distanceToBottom;
							if(distanceToSide          >          distanceToRight            ) distanceToSide = distanceToRight;
								
							// Example: screen 1080 x 1848, button 120 x 120 at (900, 800) gives
							// top 800, left 900, bottom 928, right 60, so it snaps right to toX
							// 960 with y unchanged.
							int toX = widgetButtonParams.x;
							int toY = widgetButtonParams.y;
							if(distanceToSide == distanceToTop){
								toY = 0;
							} 
							else if(distanceToSide == distanceToLeft){
								toX = 0;
							}
							else if(distanceToSide == distanceToBottom){
								toY = (screenHeight - widgetButton.getHeight());
								if(toY + widgetButton.getHeight() != screenHeight){
									toY = (screenHeight - widgetButton.getHeight());
								}
								// A button taller than the usable height would give a negative y,
								// so it is clamped to 0.
								if(toY < 0) toY = 0;
							}
							else if(distanceToSide == distanceToRight){
								toX = (screenWidth - widgetButton.getWidth());
								if(toX < 0) toX = 0;
								if(toX + widgetButton.getWidth() != screenWidth){ 
									toX = (screenWidth - widgetButton.getWidth()); 
								}
							}
								
							// Both axes animate together over 300 ms; each frame rounds the value
							// and pushes it to the window layout.
							ValueAnimator widgetButtonAnimationX = ValueAnimator.ofFloat(widgetButtonParams.x, toX);
							ValueAnimator widgetButtonAnimationY = ValueAnimator.ofFloat(widgetButtonParams.y, toY);
								
							widgetButtonAnimationX.setDuration(300);
							widgetButtonAnimationY.setDuration(300);

							widgetButtonAnimationX.addUpdateListener(new AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									widgetButtonParams.x = Math.round(Float.parseFloat(animation.getAnimatedValue().toString()));
									windowManager.updateViewLayout(widgetButton, widgetButtonParams);
								}
							});
							widgetButtonAnimationY.addUpdateListener(new AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									widgetButtonParams.y = Math.round(Float.parseFloat(animation.getAnimatedValue().toString()));
									windowManager.updateViewLayout(widgetButton, widgetButtonParams);
								}
							});
								
							AnimatorSet widgetButtonAnimatorSet = new AnimatorSet();
							widgetButtonAnimatorSet.playTogether(widgetButtonAnimationX, widgetButtonAnimationY);  
							widgetButtonAnimatorSet.addListener(new Animator.AnimatorListener() {
								public void onAnimationStart(Animator animation) { }
								public void onAnimationRepeat(Animator animation) { }
								public void onAnimationEnd(Animator animation) {
									// Once the snap finishes the button fades back to its resting
									// alpha.
									dimWidgetButton(widgetButton.getAlpha(), WIDGET_BUTTON_DIM_ALPHA, WIDGET_BUTTON_DIM_DURATION);
								}
								public void onAnimationCancel(Animator animation) { }
							});
							widgetButtonAnimatorSet.start();
								
							// The snap target is saved right away, before the animation has run,
							// so the stored position is the final edge position.
							widgetButtonPosition.setX(String.valueOf(toX));
							widgetButtonPosition.setY(String.valueOf(toY));
		      	            Boolean saveResult = sharePref.entityToPref(widgetButtonPosition, WIDGET_BUTTON_PREF_POSITION);
		      	            SDKDebug.e("VTC-SDK", "Save to pref: " + saveResult);
									
							return true;
						case MotionEvent.ACTION_MOVE: 
							SDKDebug.e("VTC-SDK", "ACTION_MOVE");
							// Compares the position from the previous event with the start, so an
							// open panel closes on the first move after the button has travelled 3
							// px on either axis.
							if( (Math.abs(widgetButtonParams.x - initialX) >= 3 ) || !( Math.abs(widgetButtonParams.y - initialY) < 3 ) ){
								if(isShowPanel){
									hidePanel();
									isShowPanel = false;
								}
							}
							
							// New position is the start plus the finger's travel, then clamped to
							// 0..screen minus button size; a start at x=0 dragged 50 px left
							// becomes -50 and is clamped to 0.
							widgetButtonParams.x = initialX + (int) (event.getRawX() - initialTouchX);
							widgetButtonParams.y = initialY + (int) (event.getRawY() - initialTouchY);
								
							if(widgetButtonParams.x < 0)             widgetButtonParams.x = 0;
							if(widgetButtonParams.y < 0)             widgetButtonParams.y = 0;
							if(widgetButtonParams.x > (screenWidth - widgetButton.getWidth())) widgetButtonParams.x = (screenWidth - widgetButton.getWidth());
							if(widgetButtonParams.y > (screenHeight - widgetButton.getHeight())) widgetButtonParams.y = (screenHeight - widgetButton.getHeight());
								
							windowManager.updateViewLayout(widgetButton, widgetButtonParams);
							return true;
					}	
					return false;
				}
					
				// Corners count as top or bottom, so left and right are only reported away from
				// the top and bottom rows.
				private boolean isInLeft(){
					if(isInTop()) return false;
					if(isInBottom()) return false;
					return widgetButtonParams.x == 0;
				}
				private boolean isInTop(){
					return widgetButtonParams.y == 0;
				}
				private boolean isInBottom(){
					return widgetButtonParams.y == (screenHeight - widgetButton.getHeight());
				}
				private boolean isInRight(){
					if(isInTop()) return false;
					if(isInBottom()) return false;
					return widgetButtonParams.x == (screenWidth - widgetButton.getWidth());
				}
				// Each call inflates a new panel and adds a new window for it, in place of the
				// previous panel's window.
				private void showPanel(){
					// The previous panel window is detached before the new one is added, so this
					// path keeps at most one panel window attached.
					if(widgetPanel != null) windowManager.removeView(widgetPanel);
					final View view = LayoutInflater.from(mContext).inflate(R.layout.com_widget_panel, null);
			
					// Weight 1 and centre gravity centre the inflated content inside the wrapper
					// LinearLayout.
					LinearLayout.LayoutParams viewLayoutParam = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
					viewLayoutParam.weight = 1.0f;
					viewLayoutParam.gravity=Gravity.CENTER;
					view.setLayoutParams(viewLayoutParam);
					
					widgetPanel = new LinearLayout(mContext);
					widgetPanel.addView(view);
					// The panel window fills the screen, so a touch on any area outside its
					// buttons reaches the wrapper's touch listener.
					final WindowManager.LayoutParams panelParams = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							PixelFormat.RGBA_8888
						);
					
					panelParams.gravity = Gravity.CENTER;
					widgetPanel.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch(event.getAction()){
								// Any ACTION_UP on the panel background closes it; returning false
								// leaves the event unconsumed.
								case MotionEvent.ACTION_UP: hidePanel();
							}
							return false;
						}
					});
					windowManager.addView(widgetPanel, panelParams);
					
					// Example: screen 1080 x 1848 and a panel measuring 800 x 600 give x 140 and y
					// 624.
					widgetPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right,
								int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							Display display = windowManager.getDefaultDisplay();
							screenWidth = display.getWidth();
							screenHeight = display.getHeight() - statusBarHeight;
							panelParams.x = (screenWidth - widgetPanel.getWidth()) / 2;
							panelParams.y = (screenHeight - widgetPanel.getHeight()) / 2;
							windowManager.updateViewLayout(widgetPanel, panelParams);
						}
					});
					
					// The button stays hidden while the panel is open; hidePanel makes it visible
					// again.
					widgetButton.setVisibility(View.GONE);
					
					ImageButton imageButton_myaccount = (ImageButton)view.findViewById(R.id.imageButton_myaccount);
					ImageButton imageButton_event = (ImageButton)view.findViewById(R.id.imageButton_event);
					ImageButton imageButton_support = (ImageButton)view.findViewById(R.id.imageButton_support);
					ImageButton imageButton_logout = (ImageButton)view.findViewById(R.id.imageButton_logout);
					
					imageButton_myaccount.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without an access token a login notice is shown and the panel stays
							// open.
							if(DataAdapter.getAccessToken().isEmpty()){
								AndroidHelper.showDialog(mContext, mContext.getString(R.string.notice_require_login));
							} else {
								VTCMobileSdk.getInstance().doWidgetGetProfile(mContext);
								hidePanel();
							}
						}
					});
					imageButton_event.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// widgetConfig is set in show() before showWidgetButton runs, so its
							// URLs are available when reached that way.
							VTCMobileSdk.getInstance().doWidgetShowNewsEvent(mContext, mExtraData, widgetConfig.newsUrl, widgetConfig.eventUrl, "STARTUP_TAB_NEWS");
							hidePanel();
						}
					});
					imageButton_support.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							VTCMobileSdk.getInstance().doWidgetShowSupport(mContext, mExtraData, widgetConfig.supportUrl);
							hidePanel();
						}
					});
					imageButton_logout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Unlike the other actions, logout leaves the panel open.
							VTCMobileSdk.getInstance().doWidgetLogout(mContext);
						}
					});
				}
				// Hides the panel view without detaching its window, restores the button at its
				// current params and flips isShowPanel.
				private void hidePanel(){
					widgetPanel.setVisibility(View.GONE);
					widgetButton.setVisibility(View.VISIBLE);
					windowManager.updateViewLayout(widgetButton, widgetButtonParams);
					isShowPanel = ! isShowPanel;
					dimWidgetButton(widgetButton.getAlpha(), WIDGET_BUTTON_DIM_ALPHA, WIDGET_BUTTON_DIM_DURATION);
				}
			});
		}
	}
    
    /**
     * Both views stay attached, so a later show() just unhides the button through
     * showWidgetButton's first branch.
     */
    public void hideAll(){
		if(widgetPanel != null) widgetPanel.setVisibility(View.GONE);
		if(widgetButton != null) widgetButton.setVisibility(View.GONE);
		isShowPanel = false;
	}
    
    /**
     * The URLs are copied from the config result held by ShareVariable.
     */
    private void initWidgetConfig(GetAppConfigResult appConfigResult){
    	widgetConfig = new WidgetConfig();
		widgetConfig.eventUrl = ShareVariable.getAppConfigResult().data.getEventurl();
		widgetConfig.newsUrl = ShareVariable.getAppConfigResult().data.getNewsurl();
		widgetConfig.supportUrl = ShareVariable.getAppConfigResult().data.getSupporturl();
    }
    
    public void show(){
    	if(widgetConfig != null){
    		showWidgetButton();
    	}  else {
    		// A config already held by ShareVariable is used directly without another request.
    		if(ShareVariable.isGetAppConfig()){
    			initWidgetConfig(ShareVariable.getAppConfigResult());
    			showWidgetButton();
    		} else {
    			ServiceHandle serviceHandler = new ServiceHandle(mContext);
    			serviceHandler.setOnServerHandlerComplete(
					new ServiceHandle.OnServiceHandleCompleteListener() {
						@Override
						public void onServerHandlerComplete(int result, Object data) {
							// A positive result with the show-widget flag set to "1" displays the
							// button; otherwise only a log line follows, and a failure shows data
							// as the dialog message.
							if (result > 0){
								if(ShareVariable.getAppConfigResult().data.getIsshowwidget().equals("1")){
									initWidgetConfig(ShareVariable.getAppConfigResult());
									showWidgetButton();
								} else {
									Log.e("VTC-SDK", "Game is not config for show widget");
								}
							} else {
								AndroidHelper.showDialog(mContext, String.valueOf(data));
							}
						}
					}
    			);
    			// The request runs asynchronously, so show() returns before the button appears.
    			serviceHandler.action_doGetAppConfig();
    		}
		}
    }
    
    public void removeView() {
    	if(windowManager != null) {
    		// Detaches both windows and drops the references, so the next show() rebuilds the
    		// button and reloads its saved position; widgetConfig is kept, so no refetch occurs.
    		if(widgetButton != null) windowManager.removeView(widgetButton);
    		if(widgetPanel != null) windowManager.removeView(widgetPanel);
		}
    	widgetButton = null;
    	widgetPanel = null;
    }
    
    /**
     * Hides without detaching. An open panel is hidden and flagged closed, as hideAll does, so a
     * tap after the next show() opens it again.
     */
    public void hide(){
    	// Obtains windowManager lazily; the second check inside the lock lets only one thread
    	// assign it.
    	if(windowManager == null) {
    		synchronized (this) {
    			if(windowManager == null){
    				windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    			}
    		}
		}
    	if(widgetButton != null) {
    		widgetButton.setVisibility(View.GONE);
    	}
    	// The panel is touched only when the flag says it is open, so a never-built panel is not
    	// dereferenced here.
    	if(isShowPanel) {
    		widgetPanel.setVisibility(View.GONE);
    		isShowPanel = false;
    	}
    }
    
    /**
     * Inner holder for the three URLs copied from the app config and read by the panel's event and
     * support buttons.
     */
    class WidgetConfig {
    	public String eventUrl;
	    public String newsUrl;
	    public String supportUrl;
	}
}
