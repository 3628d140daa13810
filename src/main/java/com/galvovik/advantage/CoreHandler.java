package com.galvovik.advantage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvovik.advantage.models.ExpandProperties;
import com.galvovik.advantage.models.ResizeProperties;
import com.galvovik.advantage.models.Size;
import com.galvovik.advantage.util.ENUM;
import com.galvovik.advantage.util.Log;

class CoreHandler extends Handler {

	protected interface OnDialogCancelCompletedtListener {
		void OnDialogCancelCompleted ();
	}
	
	OnDialogCancelCompletedtListener dialogListener;
	
	protected void setOnDialogCancelCompletedtListener (OnDialogCancelCompletedtListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	private ViewGroup.LayoutParams storedAdWebViewLayoutParams;
	private ViewGroup.LayoutParams storedCloseAreaLayoutParams;
	private ViewGroup.LayoutParams storedAdWebViewLayoutParamsForResize;
	private ViewGroup.LayoutParams storedCloseAreaLayoutParamsForResize;
	private Core core;
	
	
	CoreHandler (Core core) {
		this.core = core;
	}
		

	/*
	 * handleMessage() handles MRAID functions
	 * 
	 * @param msg
	 */	
	@Override
	public void handleMessage(Message msg) {
		final Bundle data = msg.getData();
		
		switch(msg.what) {
			
			case 1000: // collapse resize
				doCollapseResize();
				break;
				
			case 1001: // collapse expand
				doCollapseExpand();
				break;
				
			case 1002: // open url
				doOpenBrowser(data);
				break;
				
			case 1003: // show interstitial
				doShowInterstitial();
				break;
				
			case 1004: // dismiss interstitial
				doDismissInterstitial();
				break;
			
			case 1005: // expand
				if (core.getDialog() != null && core.getDialog().isShowing()) {
					setOnDialogCancelCompletedtListener(new OnDialogCancelCompletedtListener() {
						@Override
						public void OnDialogCancelCompleted() {
							dialogListener = null;
							doExpand(data);
						}
					});
					try {
						core.getDialog().cancel();	
					} catch (Exception e) {
						Log.e("handleMessage(): MESSAGE_EXPAND could not cancel dialog. Exception=" + e.getMessage());
					}
				} else {
					doExpand(data);
				}
				break;	
			case 1006: // resize
				if (core.getDialog() != null && core.getDialog().isShowing()) {
					setOnDialogCancelCompletedtListener(new OnDialogCancelCompletedtListener() {
						@Override
						public void OnDialogCancelCompleted() {
							dialogListener = null;
							doResize(data);
						}
					});
					try {
						core.getDialog().cancel();	
					} catch (Exception e) {
						Log.e("handleMessage(): MESSAGE_EXPAND could not cancel dialog. Exception=" + e.getMessage());
					}
				} else {
					doResize(data);
				}
				break;
				
			case 1007: // play video
				doPlayVideo(data);
				break;
				
			case 1008: // display dialog
				doShowDialog(data);
				break;
				
			default:
				break;
		}
		
		super.handleMessage(msg);
	}	
	
	
	
	/*
	 * doOpenBrowser() open the device's web browser and goes to the url 
	 * 
	 * @param Bundle data
	 */	
	private void doOpenBrowser(Bundle data) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("open_url")));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			core.getContext().startActivity(i); 
		} catch (Exception e) {
			Log.e("doOpenBrowser(): could not open url. Exception=" + e.getMessage());
		}
	}  
	
	
	
	
	
	
	/*
	 * doShowDialog() shows an alert dialog with neutral or positive/negative buttons
	 */
	@SuppressLint("NewApi")
	private void doShowDialog(Bundle data) {
		Log.l("doShowDialog()");

		String dialogType = "neutral";
		String dialogTitle = "Information";
		String dialogText = "";
		
		if (android.os.Build.VERSION.SDK_INT >= 12) {
			dialogType = data.getString("dialog_type", "neutral");
			dialogTitle = data.getString("dialog_title", "Information");
			dialogText = data.getString("dialog_text", "");
		} else {
			dialogType = data.getString("dialog_type");
			dialogTitle = data.getString("dialog_title");
			dialogText = data.getString("dialog_text");
		}
		
		final DialogCallbackHandler callback = (DialogCallbackHandler) data.getSerializable("dialog_callback");		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(core.getContext());
		
		builder.setTitle(dialogTitle)
		.setMessage(dialogText)
		.setCancelable(false);
		
		if (dialogType.equals("neutral")) {
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onNeutral();
					if (dialog != null) {
						try {
							dialog.cancel();
						} catch (Exception e) {
							Log.e("doShowDialog(): neutral button click could not cancel dialog. Expetion=" + e.getMessage());
						}
					}
				}
			});
		} else if (dialogType.equals("posneg")) {
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onPositive();
					if (dialog != null) {
						try {
							dialog.cancel();
						} catch (Exception e) {
							Log.e("doShowDialog(): positive button click could not cancel dialog. Expetion=" + e.getMessage());
						}
					}
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onNegative();
					if (dialog != null) {
						try {
							dialog.cancel();
						} catch (Exception e) {
							Log.e("doShowDialog(): negative button click could not cancel dialog. Expetion=" + e.getMessage());
						}
					}
				}
			});	
		}
		
		AlertDialog alert = builder.create();
		try {
			alert.show();
		} catch (Exception e) {
			Log.e("doShowDialog(): could not show dialog. Exception=" + e.getMessage());
		}
	}





	
	
	
	/*
	 * doExpand() MRAID expand() function
	 * 
	 * @param Bundle data
	 */
	private void doExpand(Bundle data) {
		String url = data.getString("expand_url");
		if (url == null) {
			Log.l("doExpand(): no url set.");
			core.setAdType(ENUM.AD_TYPES.ONE_PART);
			core.setPlacementType(ENUM.PLACEMENT_TYPES.INLINE);
			doExpandOnePart(data);
		} else {
			Log.l("doExpand(): url set. url=" + url);		
			core.setAdType(ENUM.AD_TYPES.TWO_PART);
			core.setPlacementType(ENUM.PLACEMENT_TYPES.INTERSTITIAL);
			core.getAdWebView().setVisibility(View.INVISIBLE);
			core.getAdWebView().setVisibility(View.VISIBLE);
			doExpandTwoPart(data);
		}
	}
	
	


	/*
	 * doExpandOnePart() MRAID expand one part function
	 * 
	 * @param Bundle data
	 */
	@SuppressLint("NewApi")
	private void doExpandOnePart(Bundle data) {
		Log.l("doExpandOnePart()");		
		
		int width = data.getInt("expand_width", core.getHelper().getScreenSize(ENUM.SIZE_MEASURES.PX).width);
		int height = data.getInt("expand_height", core.getHelper().getScreenSize(ENUM.SIZE_MEASURES.PX).height);
		
		// Make sure, we don't have 0 values
		width = (width == 0) ? core.getHelper().getScreenSize(ENUM.SIZE_MEASURES.PX).width : width;
		height = (height == 0) ? core.getHelper().getScreenSize(ENUM.SIZE_MEASURES.PX).height : height;
	
		// Create a container for yours adcontent
		final RelativeLayout popupContainer = new RelativeLayout(core.getContext());
		popupContainer.setTag("ad-expand-container");
		
		// We will need this later on, store layout parameter before we do anything
		storedAdWebViewLayoutParams = 	core.getAdWebView().getLayoutParams();
		storedCloseAreaLayoutParams = 	core.getCloseArea().getLayoutParams();
		
		// Update webviews and closearea layout parameter
		RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		webViewLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		webViewLP.width = width;
		webViewLP.height = height;
		core.getAdWebView().setLayoutParams(webViewLP);
		Log.l("webViewParams.width=" + webViewLP.width);
		Log.l("webViewParams.height=" + webViewLP.height);
		
		// Set properties for closearea and show
		RelativeLayout.LayoutParams closeAreaLP = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeAreaLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeAreaLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		core.getCloseArea().setLayoutParams(closeAreaLP);
		core.getCloseArea().showCloseArea();
		
		// Move the adwebview and the closearea from the core into the popup container
		try {
			core.removeView(core.getAdWebView());
			popupContainer.addView(core.getAdWebView());
			core.removeView(core.getCloseArea());
			popupContainer.addView(core.getCloseArea());
		} catch (Exception e) {
			Log.e("doExpandOnePart(): (re)moving views failed. Exception=" + e.getMessage());
		}		
		
		// Set background color to the user defined color
		popupContainer.setBackgroundColor(AdvantageColor.POPUP_EXPAND);
		
		// Create a dialog and set this view as content
		core.setDialog(new Dialog(core.getContext(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen));
		core.getDialog().setContentView(popupContainer);
		
		// Use the translucent window animation for the dialog
		core.getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
		
		// Show the popupbox
		try {
			core.getDialog().show();
		} catch (Exception e) {
			Log.e("doExpandOnePart(): could not show dialog. Exception=" + e.getMessage());
		}
		
		// Set close_area to close expansion
		core.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialog) {
				doCollapseExpand();
			} 
		});

		core.setState(ENUM.STATES.EXPANDED);
		core.informPluginStateChanged(ENUM.STATES.EXPANDED);
		core.informPluginSizeChanged(new Size(webViewLP.width, webViewLP.height));
		core.adExpanded();
	}
	
	
	
	
	
	/*
	 * doExpandTwoPart() MRAID expand two part function
	 * 
	 * @param Bundle data
	 */
	private void doExpandTwoPart(Bundle data) {
		Log.l("doExpandTwoPart()");	
		
		int width = data.getInt("expand_width", core.getHelper().getScreenSize(ENUM.SIZE_MEASURES.PX).width);
		int height = data.getInt("expand_height", core.getHelper().getScreenSize(ENUM.SIZE_MEASURES.PX).height);

		// Create a container for yours adcontent
		final RelativeLayout popupContainer = new RelativeLayout(core.getContext());
		popupContainer.setTag("ad-expand-container");
		
		// Create a new adwebview for our content
		core.setTwoPartAdWebView(new AdWebView(core.getContext(), core));

		// Update webviews layout parameter
		RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT ,RelativeLayout.LayoutParams.MATCH_PARENT);
		webViewLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		if (width > 0) {
			webViewLP.width = width;
		}
		if (height > 0) {
			webViewLP.height = height;
		}
		
		// Set layout parameter to adwebview
		core.getTwoPartAdWebView().setLayoutParams(webViewLP);
		
        // Set WebViewClient (for open url handling) and WebChromeClient (for auto loading three part ad)
        core.getTwoPartAdWebView().setWebViewClient(new AdWebViewClient(core));
        core.getTwoPartAdWebView().setWebChromeClient(new AdWebChromeClient());
        
        // Disable scrollbars
        core.getTwoPartAdWebView().setHorizontalScrollBarEnabled(false);
        core.getTwoPartAdWebView().setVerticalScrollBarEnabled(false);
		
		// Attach the javascript layer if there is one
        if (core.getActivePlugin().getJSBridge() != null) {
        	core.getTwoPartAdWebView().addJavascriptInterface(core.getActivePlugin().getJSBridge(), core.getActivePlugin().getJsiName());
        }

		// Now load the content
		core.load(data.getString("expand_url"));

        // Remove the closearea from the core
		try {
			core.removeView(core.getCloseArea());
		} catch (Exception e) {
			Log.e("doExpandTwoPart(): (re)moving views failed. Exception=" + e.getMessage());
		}

		// Set properties for closearea and show
		RelativeLayout.LayoutParams closeAreaLP = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeAreaLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeAreaLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		core.getCloseArea().setLayoutParams(closeAreaLP);
		core.getCloseArea().showCloseArea();
		
		// Add the two part adwebview and the closearea to the popup container
		try {
			popupContainer.addView(core.getTwoPartAdWebView());
			popupContainer.addView(core.getCloseArea());
		} catch (Exception e) {
			Log.e("doExpandOnePart(): adding views failed. Exception=" + e.getMessage());
		}		
		
		// Set background color to the user defined color
		popupContainer.setBackgroundColor(AdvantageColor.POPUP_EXPAND);
		
		// Create a dialog and set this view as content
		if (!data.getBoolean("expand_isModal", true)) {
			// Not modal, place the dialog at the position of the core

			// Get current adwebview location (absolute position)
			final int[] coords = new int[2];
			core.getLocationInWindow(coords);
			// coords[0] = x; coords[1] = y;
			
			// Position the dialog only over the ad frame and not the whole window
			WindowManager.LayoutParams p = new WindowManager.LayoutParams();
			p.y = coords[1]; // top edge  
			p.x = coords[0]; // left edge
			p.width = WindowManager.LayoutParams.WRAP_CONTENT; 
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			p.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;

			core.setDialog(new Dialog(core.getContext(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen));
			core.getDialog().getWindow().setAttributes(p);
			core.getDialog().setCanceledOnTouchOutside(true);
		} else {
			core.setDialog(new Dialog(core.getContext(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen));
		}
		core.getDialog().setContentView(popupContainer);
		core.getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;

		
		// Show the popupbox
		try {
			core.getDialog().show();
		} catch (Exception e) {
			Log.e("doExpandTwoPart(): could not show dialog. Exception=" + e.getMessage());
		}
		
		// Set close_area to close expansion
		core.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialog) {
				doCollapseExpand();
			} 
		});
		core.setState(ENUM.STATES.EXPANDED);
		core.adExpanded();
	}	
	
	
	/*
	 * doCollapseExpand() cancels a showing dialog or collapses the expanded ad
	 */
	private void doCollapseExpand() {
		if (core.getDialog() != null && core.getDialog().isShowing()) {
			try {
				core.getDialog().cancel();	
			} catch (Exception e) {
				Log.e("doCollapseExpand(): could not cancel dialog. Exception=" + e.getMessage());
			}
		} else {
			if (core.getAdType().equals(ENUM.AD_TYPES.ONE_PART)) {
				doCollapseOnePart();
			} else if (core.getAdType().equals(ENUM.AD_TYPES.TWO_PART)) {
				doCollapseTwoPart();
			}
		}
	}


	// Collapse one part advertisment 
	private void doCollapseOnePart() {
		Log.l("doCollapseOnePart()");	
		
		RelativeLayout popupContainer = ((RelativeLayout)core.getDialog().getWindow().getDecorView().findViewWithTag("ad-expand-container"));
		if (popupContainer == null) {
			return;
		}
		
		try {
			popupContainer.removeView(core.getAdWebView());
			popupContainer.removeView(core.getCloseArea());
			
			// Put adwebview into original position
			core.getAdWebView().setLayoutParams(storedAdWebViewLayoutParams);
			core.getAdWebView().getLayoutParams().height = core.getExpandProperties().webViewSize.height;
			
			// Put closearea into original position
			core.getCloseArea().setLayoutParams(storedCloseAreaLayoutParams);
			

			core.addView(core.getAdWebView());
			core.addView(core.getCloseArea());
			core.getCloseArea().hideCloseArea();
		} catch (Exception e) {
			Log.e("doCollapseOnePart(): (re)moving views failed. Exception=" + e.getMessage());
		}

		core.setState(ENUM.STATES.DEFAULT);
		core.informPluginStateChanged(ENUM.STATES.DEFAULT);
		core.informPluginSizeChanged(new Size(storedAdWebViewLayoutParams.width, storedAdWebViewLayoutParams.height));

		// Reset userdefined expand properties (except for webViewSize)
		ExpandProperties defaultProp = new ExpandProperties();
		defaultProp.webViewSize = core.getExpandProperties().webViewSize;
		core.setExpandProperties(defaultProp);
		
		if (dialogListener != null) {
			dialogListener.OnDialogCancelCompleted();
		}
	}


	
	// Collapse two part advertisement 
	private void doCollapseTwoPart() {
		Log.l("doCollapseTwoPart()");	

		RelativeLayout popupContainer = ((RelativeLayout)core.getDialog().getWindow().getDecorView().findViewWithTag("ad-expand-container"));
		if (popupContainer == null) {
			return;
		}		
		
		try {
			core.setState(ENUM.STATES.HIDDEN);
			core.informPluginStateChanged(ENUM.STATES.HIDDEN);
			popupContainer.removeAllViews();
			core.addView(core.getCloseArea());
			core.getCloseArea().hideCloseArea();
		} catch (Exception e) {
			Log.e("doCollapseTwoPart(): (re)moving views failed. Exception=" + e.getMessage());
		}
		
		core.setAdType(ENUM.AD_TYPES.ONE_PART);
		core.setState(ENUM.STATES.DEFAULT);
		core.informPluginStateChanged(ENUM.STATES.DEFAULT);
		core.informPluginSizeChanged(core.getActiveAdWebViewSize(ENUM.SIZE_MEASURES.DIP));

		// Reset userdefined expand properties
		core.setExpandProperties(new ExpandProperties());
		
		// Do cleanup and destroys unused webviews
		try {
			AdWebView webView = core.getTwoPartAdWebView();
			if (webView != null) {
				if (webView.getParent() != null) {
					popupContainer.removeView(webView);
				}
				webView.removeAllViews();
			  	final AdWebView finalWebViewCopy = webView; // Must be final to access inside inner method
				post(new Runnable() {
					@Override
					public void run() {
						finalWebViewCopy.destroy();
					}
				});
			}
		} catch (Exception e) {
			Log.e("doCollapseTwoPart(): " + e.getMessage());
		}
		
		if (dialogListener != null) {
			dialogListener.OnDialogCancelCompleted();
		}
		System.gc();
	}




	
	
	// Method for resize()
	private void doResize(Bundle data) {
		
		try {
			ViewGroup.LayoutParams temp = core.getLayoutParams();
			int width = data.getInt("resize_width", temp.width);
			int height = data.getInt("resize_height", temp.height);
			int offsetX = data.getInt("resize_offsetx", core.getLeft());
			int offsetY = data.getInt("resize_offsety", core.getTop());
			final ENUM.RESIZE_CUSTOM_CLOSE_POSITION closeButtonPosition  = (ENUM.RESIZE_CUSTOM_CLOSE_POSITION)data.getSerializable("resize_customcloseposition");
			final boolean allowOffscreen = data.getBoolean("resize_allowoffscreen");
			
			// Do not overwrite original values
			if (core.getDefaultResizeProperties() == null) {
				Log.l("Setting getDefaultResizeProperties ...");
				core.setDefaultResizeProperties(new ResizeProperties(temp.width, temp.height, offsetX, offsetY, closeButtonPosition, allowOffscreen, new Size()));
			}
			
			if (storedAdWebViewLayoutParamsForResize == null) {
				// Just store the layout of the original adwebview
				storedAdWebViewLayoutParamsForResize = core.getAdWebView().getLayoutParams();
			}
			
			if (storedCloseAreaLayoutParamsForResize == null) {
				storedCloseAreaLayoutParamsForResize = core.getCloseArea().getLayoutParams();
			}
	
				
	
			// Now copy the element from the core to show it
			final RelativeLayout popupContainer = new RelativeLayout(core.getContext());
			popupContainer.setTag("ad-resize-container");
			
			// Update webviews and closearea layout parameter
			RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			webViewLP.width = width;
			webViewLP.height = height;
			core.getAdWebView().setLayoutParams(webViewLP);
			
			// Set properties for closearea and show
			RelativeLayout.LayoutParams closeAreaLP = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeAreaLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			closeAreaLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			core.getCloseArea().setLayoutParams(closeAreaLP);
			core.getCloseArea().showCloseArea();
			
			// To prohibit that the close area is drawn before it is positioned correctly
			// we change it to completly transparent for the resize duration
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				core.getCloseArea().setAlpha(0.0f);
			} else {
				AlphaAnimation animation = new AlphaAnimation(0.0f, 0.0f);
				animation.setDuration(0);
				animation.setFillAfter(true);
				core.getCloseArea().startAnimation(animation);
			}
			
			// Move the adwebview and the closearea from the core into the popup container
			try {
				core.removeView(core.getAdWebView());
				popupContainer.addView(core.getAdWebView());
				core.removeView(core.getCloseArea());
				popupContainer.addView(core.getCloseArea());
				
				// Position the close button once the popup container has been laid out
				final ViewTreeObserver observer = popupContainer.getViewTreeObserver();
				if (observer != null && observer.isAlive()) {
					observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {						
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {							
							// remove it again
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							    popupContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
							    popupContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							
		 		        	// Update closebutton position
		 		        	core.getHelper().setCustomCloseButtonAtPosition(core.getAdWebView(), core.getCloseArea(), closeButtonPosition);
						}
					});
				}
			} catch (Exception e) {
				Log.e("doResize(): (re)moving views failed. Exception=" + e.getMessage());
			}		
			
			// Set background color to the user defined color
			popupContainer.setBackgroundColor(AdvantageColor.POPUP_RESIZE);		
		
			// Position the dialog only over the ad frame and not the whole window
			final int finalOffsetX = offsetX;
			final int finalOffsetY = offsetY;
			WindowManager.LayoutParams p = new WindowManager.LayoutParams();
			p.y = offsetY; // top edge
			p.x = offsetX; // left edge
			p.width = width; 
			p.height = height;
			p.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
			core.setDialog(new Dialog(core.getContext(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen));
			core.getDialog().getWindow().setAttributes(p);
			core.getDialog().setCanceledOnTouchOutside(true);
			core.getDialog().setContentView(popupContainer);
			
			// Use the translucent window animation for the dialog
			core.getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
	    	
			core.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {				
				@Override
				public void onShow(DialogInterface arg0) {
					if (allowOffscreen) {
						int[] coords = new int[2];  
						core.getDialog().getWindow().getDecorView().getLocationOnScreen(coords);
					    int newX = finalOffsetX - coords[0];
					    int newY = finalOffsetY - coords[1];
					    popupContainer.setTranslationX(newX);
					    popupContainer.setTranslationY(newY);	
					}
				}
			});
			
	    	// Show the popupbox
			try {
				core.getDialog().show();
			} catch (Exception e) {
				Log.e("doResize(): could not show dialog. Exception=" + e.getMessage());
			}
			
			// Set close_area to collapse the resize
			core.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					doCollapseResize();
				} 
			});
			
			core.setState(ENUM.STATES.RESIZED);
			core.informPluginStateChanged(ENUM.STATES.RESIZED);
			core.informPluginSizeChanged(core.getActiveAdWebViewSize(ENUM.SIZE_MEASURES.DIP));
			core.adResized();
		} catch (Exception e) {
			Log.e("doResize(): could not resize the banner. " + e.getMessage());
		}
	}


	
	
	
	
	/*
	 * doCollapseResize()
	 */
	private void doCollapseResize() {
		if (core.getDialog() != null && core.getDialog().isShowing() ) {
			try {
				core.getDialog().cancel();	
			} catch (Exception e) {
				Log.e("doCollapseResize(): could not cancel dialog. Exception=" + e.getMessage());
			}			
		} else {
			
			RelativeLayout popupContainer = ((RelativeLayout)core.getDialog().getWindow().getDecorView().findViewWithTag("ad-resize-container"));
			if (popupContainer == null) {
				return;
			}
			
			try {
				popupContainer.removeView(core.getAdWebView());
				popupContainer.removeView(core.getCloseArea());
				core.addView(core.getAdWebView());
				core.addView(core.getCloseArea());
				core.getAdWebView().setLayoutParams(storedAdWebViewLayoutParamsForResize);
				core.getAdWebView().getLayoutParams().height = core.getResizeProperties().webViewSize.height;
				core.getCloseArea().setLayoutParams(storedCloseAreaLayoutParamsForResize);
	 			core.getHelper().setCustomCloseButtonAtPosition(core.getAdWebView(), core.getCloseArea(), ENUM.RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT);
			} catch (Exception e) {
				Log.e("doCollapseResize(): (re)moving views failed. Exception=" + e.getMessage());
			}
			
			core.setState(ENUM.STATES.DEFAULT);
			core.informPluginStateChanged(ENUM.STATES.DEFAULT);
			core.informPluginSizeChanged(core.getActiveAdWebViewSize(ENUM.SIZE_MEASURES.DIP));
			
			// Reset userdefined resize properties (except for webViewSize)
			ResizeProperties defaultProp = new ResizeProperties();
			defaultProp.webViewSize = core.getResizeProperties().webViewSize;
			core.setResizeProperties(defaultProp);
			
			if (dialogListener != null) {
				dialogListener.OnDialogCancelCompleted();
			}
		}
	}

	
	
	
	private void doShowInterstitial() {
		Log.l("doShowInterstitial()");	
	
		// Now copy the element from the core to show it
		final RelativeLayout popupContainer = new RelativeLayout(core.getContext());
		popupContainer.setTag("ad-preload-container");

		// Try to remove the adwebview from the core first
		try {
			core.removeView(core.getAdWebView());
		} catch (Exception e) {
			Log.w("doShowInterstitial(): could not remove adwebview from core. Exception=" + e.getMessage());
		}
		
		// Try to remove the closearea from the core first
		try {
			core.removeView(core.getCloseArea());
		} catch (Exception e) {
			Log.w("doShowInterstitial(): could not remove closearea from core. Exception=" + e.getMessage());
		}
		
		// Try to remove the default background from the core first
		try {
			if (core.getDefaultBackgroundViewGroup() != null) {
				core.removeView(core.getDefaultBackgroundViewGroup());
			}
		} catch (Exception e) {
			Log.w("doShowInterstitial(): could not remove default background view from core. Exception=" + e.getMessage());
		}

		// Try to remove the loading animation from the core first
		try {
			if (core.getLoadingAnimationImageView() != null) {
				core.removeView(core.getLoadingAnimationImageView());
			}
		} catch (Exception e) {
			Log.w("doShowInterstitial(): could not remove loading animation from core. Exception=" + e.getMessage());
		}

		// Try to add the default background to popupcontainer
		try {
			if (core.getDefaultBackgroundViewGroup() != null) {
				popupContainer.addView(core.getDefaultBackgroundViewGroup());
			}
		} catch (Exception e) {
			Log.w("doShowInterstitial(): could not add default background view to popupcontainer. Exception=" + e.getMessage());
		}
		
		// Try to add the adwebview to popupcontainer
		try {
			LinearLayout.LayoutParams webViewLP = new LinearLayout.LayoutParams(-1, -1);
			AdWebView webview = core.getAdWebView();
			if (webview == null) {
				throw new Exception("doShowInterstitial(): could not find adwebview!");
			}
			webview.setLayoutParams(webViewLP);
			popupContainer.addView(webview);
		} catch (Exception e) {
			Log.w("doShowInterstitial(): could not add adwebview to popupcontainer. Exception=" + e.getMessage());
		}

		// Try to add the closearea to popupcontainer
		try {
			popupContainer.addView(core.getCloseArea());
		} catch (Exception e) {
			Log.w("doShowInterstitial(): could not add closearea to popupcontainer. Exception=" + e.getMessage());
		}		
		
		// Try to add the loading animation to popupcontainer
		try {
			if (core.getLoadingAnimationImageView() != null) {
				popupContainer.addView(core.getLoadingAnimationImageView());
			}
		} catch (Exception e) {
			Log.w("doShowInterstitial(): could not add loading animation to popupcontainer. Exception=" + e.getMessage());
		}		
	
		// Set background color to the user defined color
		popupContainer.setBackgroundColor(AdvantageColor.INTERSTITIAL);		
	
		// Create a dialog and set this view as content
		core.setDialog(new Dialog(core.getContext(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen));
		core.getDialog().setContentView(popupContainer);
		core.getDialog().setCancelable(false); // disable back button click event
		core.getDialog().setCanceledOnTouchOutside(false);
		
		// Use the translucent window animation for the dialog
		core.getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
		
		// Show the popupbox only if the core is visible
		try {
			if (core.getVisibility() == View.VISIBLE) {
				core.getDialog().show();
			}
		} catch (Exception e) {
			Log.e("onVisibilityChanged(): could not show dialog. Exception=" + e.getMessage());
		}
		
		core.isPreloadEnabled = true;

		// Set close_area to dismiss the interstitial
		core.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialog) {
				doDismissInterstitial();
			} 
		});
	}



	

	private void doDismissInterstitial() {
		if (core.getDialog() != null && core.getDialog().isShowing() ) {
			try {
				core.getDialog().cancel();		
			} catch (Exception e) {
				Log.e("doDismissInterstitial(): could not cancel dialog. Exception=" + e.getMessage());
			}
		} else {
			try {
				RelativeLayout popupContainer = ((RelativeLayout)core.getDialog().getWindow().getDecorView().findViewWithTag("ad-preload-container"));
				if (popupContainer != null) {
					popupContainer.removeAllViews();
				}
			} catch (Exception e) {
				Log.e("doDismissInterstitial(): " + e.getMessage());			
			}
			core.isPreloadEnabled = false;
			core.isPreload = false;
			core.destroy();
			
			if (dialogListener != null) {
				dialogListener.OnDialogCancelCompleted();
			}
		}
	}


	
	
	
	
	
	/*
	 * doPlayVideo() open the device's default mediaplayer for the videoplayback
	 * 
	 * @param Bundle data
	 */	
	private void doPlayVideo(Bundle data) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("video_url"))); 
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			core.getContext().startActivity(i); 
		} catch (Exception e) {
			Log.e("Could not play video. " + e.getMessage());
		}
	}  
}
