/*
 * A full-screen lock slider whose theme root (mThemeRoot, inherited from PluginView) follows the
 * finger upward. On release, the root either animates off the top or springs back with two small
 * bounces. onInterceptTouchEvent and onTouchEvent run the same gesture logic, while a
 * GestureDetector fed by the touch listener sets isFlingUnlock when a fling ends above where it
 * began. mState guards the animations: each start method returns unless its caller has just set
 * the matching state, and hand dragging is ignored once STATE_UP_SLIDING is set. Position changes
 * refresh the root's alpha, and the scroll callback, when set, is told of hand moves and of each
 * animation start.
 */
package com.telvitia.creativelocker.plugin.slider.windowsphone;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.telvitia.creativelocker.pluginsdk.IPlugin;
import com.telvitia.creativelocker.pluginsdk.PluginView;
import com.telvitia.creativelocker.pluginsdk.slider.ISliderWindowPhoneCallback;
import com.telvitia.creativelocker.pluginsdk.theme.IThemePlugin;
import com.telvitia.creativelocker.pluginsdk.util.EventLog;
import com.telvitia.creativelocker.pluginsdk.util.TLog;
import com.telvitia.creativelocker.pluginsdk.util.Utils;

public class SliderWindowsPhonePluginImpl extends PluginView {
	private static final String TAG = SliderWindowsPhonePluginImpl.class
			.getSimpleName();
	/**
	 * STATE_READY covers idle and hand dragging. STATE_UP_SLIDING blocks further dragging and
	 * spring-back on cancel. STATE_BACK_SLIDING is set just before a spring-back starts.
	 */
	private static final int STATE_READY = 0;
	private static final int STATE_UP_SLIDING = 1;
	private static final int STATE_BACK_SLIDING = 2;

	private int mState = STATE_READY;

	/**
	 * The Y of the previous event. It only feeds the logged direction; the drag distance comes
	 * from mDownEvent instead.
	 */
	private float mLastMotionY;

	/**
	 * Set by WindowsGesture.onFling and cleared on every ACTION_UP. When it is true, a release
	 * unlocks no matter how far the root was dragged.
	 */
	private boolean isFlingUnlock;
	private ISliderWindowPhoneCallback mCallback;
	
	/**
	 * A do-nothing listener, so subclasses override only the callbacks they need.
	 */
	public static class SampleAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}

	/**
	 * Shared by every animation, so the alpha is recomputed from the root's Y on each frame.
	 */
	private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			updateOtherPluginAlpha();
		}
	};

	private ObjectAnimator mSlideUpAnim;

	private AnimatorSet mAnimSet;

	/**
	 * A private copy of the gesture's down event; its raw Y is the baseline for the drag distance.
	 */
	private MotionEvent mDownEvent;

	private GestureDetector mGestureDetector;

	public SliderWindowsPhonePluginImpl(Context context, IPlugin pluginInfo) {
		super(context, pluginInfo);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.cloneInContext(context).inflate(R.layout.slider_winphone, this,
				true);
		setLongClickable(true);
		mGestureDetector = new GestureDetector(context,new WindowsGesture());
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns whatever the detector reports.
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public boolean isContainer() {
		return true;
	}
	
	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public FrameLayout.LayoutParams getFrameLayoutParams() {
		return new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void init(Context context) {

	}

	@Override
	public void setResources(IThemePlugin themePlugin) {

	}

	@Override
	public void onDestory() {

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This method returns super's result unchanged; the switch only watches the events so the
		// root can follow the finger.
		boolean handle = super.onInterceptTouchEvent(ev);
		int action = ev.getAction();
		float cury = ev.getY();
		float dir = 0;
		int dis = 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = cury;
			// A copy is kept because the framework reuses ev. MOVE measures from its raw Y and UP or
			// CANCEL recycles it, so they rely on an earlier DOWN.
			mDownEvent = MotionEvent.obtain(ev);
			break;
		case MotionEvent.ACTION_UP:

			Log.d(TAG, "onTouchEvent ACTION_UP");
			// Release rule: after an upward fling, or after a drag of at least 180 dp, the stored
			// "key_security2" value is checked. If it equals "00", which is also the default when
			// the value is unset, the slide-up plays. Otherwise an unlock intent is sent and the
			// root springs back. Any other release just springs back.
			if (isFlingUnlock) {
				TLog.log(TAG, "上拨解锁");
				String pwd = Utils.getString(getContext(),
						"key_security2", "00");
				if ("00".equals(pwd)) {
					mState = STATE_UP_SLIDING;
					startSlidingUpAnim();
				} else {
					Utils.sendUnlockIntent(getContext());
					mState = STATE_BACK_SLIDING;
					startSlidingBack();
				}
			} else if (-(int) ViewHelper.getY(mThemeRoot) >= Utils.dip2px(
					getContext(), 180)) {
				String pwd = Utils.getString(getContext(),
						"key_security2", "00");
				if ("00".equals(pwd)) {
					mState = STATE_UP_SLIDING;
					startSlidingUpAnim();
				} else {
					Utils.sendUnlockIntent(getContext());
					mState = STATE_BACK_SLIDING;
					startSlidingBack();
				}
			} else {
				mState = STATE_BACK_SLIDING;
				startSlidingBack();
			}
			isFlingUnlock = false;
			mLastMotionY = cury;
			mDownEvent.recycle();

			break;
		case MotionEvent.ACTION_MOVE:
			dir = mLastMotionY - cury;
			// The distance is measured from the down point and clamped to 0 or less. A finger 120
			// px above the down point gives -120; any point below it gives 0, so the root never
			// moves down.
			dis = Math.min((int) (ev.getRawY() - mDownEvent.getRawY()), 0);
			TLog.log(TAG, "onTouchEvent dis=" + dis + " dirY:" + dir);
			startSlidingWithHand(dis);
			mLastMotionY = cury;
			break;
		case MotionEvent.ACTION_CANCEL:
			// The gesture was taken away: no unlock, the root springs back unless it is unlocking.
			if (mState != STATE_UP_SLIDING) {
				mState = STATE_BACK_SLIDING;
				startSlidingBack();
			}
			mDownEvent.recycle();
			break;
		}
		EventLog.log(TAG + " onInterceptTouchEvent", ev, handle);
		return handle;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handle = super.onInterceptTouchEvent(ev);
		EventLog.log(TAG + " onInterceptTouchEvent", ev, handle);

		float cury = ev.getY();
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = cury;
			// onInterceptTouchEvent has already kept a copy of this same down event.
			mDownEvent.recycle();
			mDownEvent = MotionEvent.obtain(ev);
			// Returning true on DOWN keeps the rest of this gesture coming to this view.
			handle = true;
			break;
		case MotionEvent.ACTION_UP:

			Log.d(TAG, "onTouchEvent ACTION_UP");
			if (isFlingUnlock) {
				TLog.log(TAG, "上拨解锁");
				String pwd = Utils.getString(getContext(),
						"key_security2", "00");
				if ("00".equals(pwd)) {
					mState = STATE_UP_SLIDING;
					startSlidingUpAnim();
				} else {
					Utils.sendUnlockIntent(getContext());
					mState = STATE_BACK_SLIDING;
					startSlidingBack();
				}
			} else if (-(int) ViewHelper.getY(mThemeRoot) >= Utils.dip2px(
					getContext(), 180)) {
				String pwd = Utils.getString(getContext(),
						"key_security2", "00");
				if ("00".equals(pwd)) {
					mState = STATE_UP_SLIDING;
					startSlidingUpAnim();
				} else {
					Utils.sendUnlockIntent(getContext());
					mState = STATE_BACK_SLIDING;
					startSlidingBack();
				}
			} else {
				mState = STATE_BACK_SLIDING;
				startSlidingBack();
			}
			isFlingUnlock = false;
			mLastMotionY = cury;
			mDownEvent.recycle();
			handle = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float dirY = mLastMotionY - cury;
			int dis = Math.min((int) (ev.getRawY() - mDownEvent.getRawY()), 0);
			TLog.log(TAG, "onTouchEvent dis=" + dis + " dirY:" + dirY);
			startSlidingWithHand(dis);
			mLastMotionY = cury;
			handle = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mState != STATE_UP_SLIDING) {
				mState = STATE_BACK_SLIDING;
				startSlidingBack();
			}
			mDownEvent.recycle();
			handle = true;
			break;
		default:
			EventLog.log(TAG + " onTouchEvent", ev, handle);
		}
		return handle;
	}

	@Override
	public boolean onMove(MotionEvent downEvent, MotionEvent currentEvent,
			float difX, float difY, int notifyCount) {
		return false;
	}

	@Override
	public boolean onClick(MotionEvent event) {
		return false;
	}

	@Override
	public void setOtherView(View v) {

	}
	

	/**
	 * dis is 0 or negative. A running spring-back is cancelled, so the finger can take over in the
	 * middle of a bounce.
	 */
	private void startSlidingWithHand(float dis) {
		if (mState == STATE_UP_SLIDING)
			return;

		mState = STATE_READY;
		cancelSlidingBackAnim();

		ViewHelper.setY(mThemeRoot, dis);
		if (null != mCallback) {
			mCallback.onSlideMoving(dis);
		}
		updateOtherPluginAlpha();
	}

	/**
	 * Runs only if the caller has set STATE_UP_SLIDING. The root's y is animated to minus the view
	 * height over 250 ms with acceleration, and the unlock intent goes out only when that
	 * animation ends.
	 */
	private void startSlidingUpAnim() {
		if (mState != STATE_UP_SLIDING)
			return;

		mSlideUpAnim = ObjectAnimator.ofFloat(mThemeRoot, "y",
				-getHeight()).setDuration(250);
		mSlideUpAnim.setInterpolator(new AccelerateInterpolator());
		mSlideUpAnim.addUpdateListener(mUpdateListener);
		mSlideUpAnim.addListener(new SampleAnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// 滑动动画结束后发送解锁广播
				Utils.sendUnlockIntent(getContext());
			}
		});
		mSlideUpAnim.start();

		if (null != mCallback) {
			// The callback receives the target Y and the same 250 ms duration.
			mCallback.onStarSlidingUp(-getHeight(), 250);
		}
	}

	private void cancelSlidingBackAnim() {
		if (null != mAnimSet) {
			mAnimSet.cancel();
			mAnimSet = null;
		}
	}

	private void startSlidingBack() {
		if (mState != STATE_BACK_SLIDING)
			return;
		
		cancelSlidingBackAnim();
		int mBackSlidingY = (int) ViewHelper.getY(mThemeRoot);
		// A root already at or below its rest position needs no spring-back.
		if (mBackSlidingY >= 0)
			return;

		ObjectAnimator mSlideBackAnim = ObjectAnimator.ofFloat(mThemeRoot,
				"y", 0);

		// The duration grows with the distance: Y -500 gives 600 ms, while Y -100 gives 120, which
		// is raised to the 250 ms floor.
		long duration = (long) -(mBackSlidingY * 1.2);
		if (duration <= 250)
			duration = 250;
		mSlideBackAnim.setDuration(duration);
		mSlideBackAnim.setInterpolator(new AccelerateInterpolator());
		mSlideBackAnim.addUpdateListener(mUpdateListener);
		// The return waits 2 × 30 = 60 ms before it starts.
		mSlideBackAnim.setStartDelay(30 * 2);

		ObjectAnimator mBounceAnim = ObjectAnimator.ofFloat(mThemeRoot, "y",
				-30).setDuration(250);
		mBounceAnim.setInterpolator(new DecelerateInterpolator());
		mBounceAnim.addUpdateListener(mUpdateListener);

		ObjectAnimator mReBounceAnim = ObjectAnimator.ofFloat(mThemeRoot, "y",
				0).setDuration(250);
		mReBounceAnim.addUpdateListener(mUpdateListener);

		ObjectAnimator mBounceAnim2 = ObjectAnimator.ofFloat(mThemeRoot, "y",
				-20).setDuration(350);
		mBounceAnim2.setInterpolator(new DecelerateInterpolator());
		mBounceAnim2.addUpdateListener(mUpdateListener);

		ObjectAnimator mReBounceAnim2 = ObjectAnimator.ofFloat(mThemeRoot, "y",
				0).setDuration(350);
		mReBounceAnim2.addUpdateListener(mUpdateListener);

		mAnimSet = new AnimatorSet();
		// The steps play in order: back to 0, up to -30, back to 0, up to -20, back to 0. For Y
		// -500 that adds up to 60 + 600 + 250 + 250 + 350 + 350 ms. The callback is given only the
		// first step's duration.
		mAnimSet.playSequentially(mSlideBackAnim, mBounceAnim, mReBounceAnim,
				mBounceAnim2, mReBounceAnim2);
		mAnimSet.start();

		if (null != mCallback) {
			mCallback.onStarSlidingBack(0, duration);
		}
	}
	
	class WindowsGesture extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			TLog.log(TAG, "e1 rowY:"+e1.getRawY()+" e2 rowY:"+e2.getRawY() +  " e1 X:"+e1.getY() + " e2 X:"+ e2.getY() + " velocityY:" + velocityY);
			// A fling that ends at or above its start counts as upward, so a fling with no
			// vertical travel also sets the flag.
			if ((e1.getRawY() - e2.getRawY()) >= 0){
				TLog.log(TAG, "判断为上拨手势");
				isFlingUnlock = true;
			} else {
				TLog.log(TAG, "判断非上拨手势");
				isFlingUnlock = false;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			TLog.log(TAG, "WP解锁被双击了");
			// A double tap only sends this fixed broadcast; it does not move the root or change
			// mState.
			getContext().sendBroadcast(new Intent("com.telvitia.mixlocker.action.plugin.save.wallpaper"));
			return super.onDoubleTap(e);
		}
		
		
	}

	private void updateOtherPluginAlpha() {
		int height = getHeight();
		int halfHeight = height / 2;
		float y = ViewHelper.getY(mThemeRoot);
		// The alpha fades linearly over the top half of the view: with a height of 1000, Y 0 gives
		// 1, Y -250 gives 0.5, and Y -500 gives 0.
		float alpha = (halfHeight + y) / halfHeight;
		ViewHelper.setAlpha(mThemeRoot, alpha);
	}

	@Override
	public void setScrollCallback(ISliderWindowPhoneCallback callback) {
		// The callback is used on hand moves and when each slide-up or spring-back animation
		// starts.
		mCallback = callback;
	}
}
