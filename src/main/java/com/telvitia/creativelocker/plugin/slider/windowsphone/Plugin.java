/*
 * Exposes the Windows Phone style slider to the host as a plugin that reports fixed type, name,
 * package and version values and builds its view lazily. getPluginView stores the context and
 * creates one SliderWindowsPhonePluginImpl on its first call, then returns that same instance. A
 * scroll callback is handed to the view right away if the view exists, or else on the next
 * getPluginView. Until that first getPluginView, getPlugin returns null and setVisibility does
 * nothing.
 */
package com.telvitia.creativelocker.plugin.slider.windowsphone;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.telvitia.creativelocker.pluginsdk.PluginView;
import com.telvitia.creativelocker.pluginsdk.slider.ISliderWindowPhone;
import com.telvitia.creativelocker.pluginsdk.slider.ISliderWindowPhoneCallback;

public class Plugin implements ISliderWindowPhone {
	/**
	 * Set by setContext or getPluginView; getResources depends on it.
	 */
	private Context mContext;

    private ISliderWindowPhoneCallback mCallback;
    private SliderWindowsPhonePluginImpl mView;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStartSlide() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStopSlide() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancelSlide() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Resources getResources() {
        
    	// Without a context there is nothing to read resources from, so callers get null until a
    	// context has been set.
    	if (mContext != null) {
			return mContext.getResources();
		} else {
			return null;
		}
    }
    
    public Context getContext(){
    	return mContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResources(Resources res) {
    }

	@Override
	public String getType() {
		return "slider_windowsphone";
	}
	
	@Override
	public String getName(){
		return "Slider Windows Phone";
	}
	
	@Override
	public String getPackageName(){
		return "com.telvitia.creativelocker.plugin.slider.windowsphone";
	}
	@Override
	public boolean isRequired(){
		return true;
	}
	
	@Override
	public int getVersionCode(){
		return 2;
	}
	
	@Override
	public String getVersionName(){
		return "1.1";
	}

	@Override
	public View getPluginView(Context context, Resources resource) {
		mContext = context;
		// The view is built once and reused, so any state it holds survives later getPluginView
		// calls, even ones with a different context.
		if(null == mView){
			mView = new SliderWindowsPhonePluginImpl(context, this); 
		}
		if(null != mCallback){
			mView.setScrollCallback(mCallback);
		}
		return mView;
	}
	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public PluginView getPlugin() {
		return mView;
	}

	@Override
	public void setVisibility(int visibility) {
		if(null != mView){
			mView.setVisibility(visibility);
		}
	}

	@Override
	public void setScrollCallback(ISliderWindowPhoneCallback callback) {
		// The callback is stored as well, so a view created later still receives it in
		// getPluginView.
		mCallback = callback;
		if(null != mView){
			mView.setScrollCallback(mCallback);
		}
	}
}
