/*
 * Plays a sound resource up to three times on a background thread, optionally vibrating with each
 * strike, and tells a delegate when the final strike completes. playSound stops any current
 * playback and waits for the previous thread. It then starts a PlaySoundThread, which loads the
 * resource chosen by ZtSoundManager into mMp, and after each strikeInterval into mMp2 and then
 * mMp3. All three players share one completion listener, and playerComplete uses numStrikes to
 * decide which completion is the last one. setVibrate and setStrikeInterval take effect for
 * strikes the thread plays after they are called.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

// Sound player which can also vibrate.
//
// Sound Player will 
//   -play a sound with up to three strikes, vibrating on each if enabled
//   -report to the delegate when the sound has finished playing
public class ZtSoundPlayer
{
	private Activity owner;

	public ZtSoundPlayerDelegate delegate = null;

	// Vibration
	private long mVibrateDuration;
	private Vibrator mVibrator;
	private boolean mVibrate;
	/**
	 * Each strike has its own player, so a new strike does not cut off the one still ringing.
	 */
	private MediaPlayer mMp;
	private MediaPlayer mMp2;
	private MediaPlayer mMp3;

	private int strikeInterval; // in milliseconds
	
	private static final int STRIKE_INTERVAL_MS = 2000;
	private static final int VIBRATE_DURATION_MS = 500;

	private ZtSoundManager mSoundManager = null;
	
	/**
	 * Written by playSound and read by playerComplete to pick which player's completion counts as
	 * the end.
	 */
	private int numStrikes;

	// Thread to run the play sound stuff:
	private PlaySoundThread t = null;

	public ZtSoundPlayer( Activity sowner, ZtSoundPlayerDelegate sdelegate )
	{
		owner = sowner;
		delegate = sdelegate;
		mSoundManager = new ZtSoundManager();
		mMp = new MediaPlayer();
		mMp2 = new MediaPlayer();
		mMp3 = new MediaPlayer();
		mMp.setOnCompletionListener( mMpOnCompletion );
		mMp2.setOnCompletionListener( mMpOnCompletion );
		mMp3.setOnCompletionListener( mMpOnCompletion );

		strikeInterval = STRIKE_INTERVAL_MS;
		mVibrateDuration = VIBRATE_DURATION_MS;
		mVibrator = null;
		mVibrate = false;

	}
	// Setup vibrator state
	public void setVibrate( boolean val )
	{
		if( val == true )
		{
			// The service is looked up only when vibration is not already on. If the lookup throws
			// or yields null, mVibrate is left false.
			if( owner != null && mVibrate != true )
			{
				try
				{
					mVibrator = (Vibrator)owner.getSystemService( Context.VIBRATOR_SERVICE );
				}
				catch( Exception e )
				{
					mVibrator = null;
				}
				if( null != mVibrator )
					mVibrate = true;
			}
		}
		else
		{
			mVibrate = false;
		}
	}
	public void setStrikeInterval( int val )
	{
		strikeInterval = val;
	}
	public void playSound( int sound, boolean repeat, int volume, int strikes )
	{
		// stopSound interrupts a sleeping thread, so the join returns quickly and the players are
		// not reset while the old thread still uses them.
		stopSound();
		if( t != null )
		{
			try
			{
				t.join();
			}
			catch( InterruptedException e )
			{
				// Restores the interrupt flag and carries on starting the new thread.
				Thread.currentThread().interrupt();
			}
		}
		t = new PlaySoundThread( sound, repeat, volume, strikes );
		t.start();
		numStrikes = strikes;
	}
	public void stopSound()
	{
		// Stop playing the sound (if we are)
		if( t != null && t.isAlive() )
			t.interrupt();
		// Exceptions from stop are swallowed, for example from a player that was never prepared.
		try
		{
			mMp.stop();
			mMp2.stop();
			mMp3.stop();
		}
		catch( Exception e )
		{}
	}
	private class PlaySoundThread extends Thread
	{
		int mSound;
		boolean mRepeat;
		int mVolume;
		int mStrikes;

		PlaySoundThread( int sound, boolean repeat, int volume, int strikes )
		{
			mSound = sound;
			mRepeat = repeat;
			mVolume = volume;
			mStrikes = strikes;
		}
		public void doVibrate()
		{
			if( mVibrate == true && mVibrator != null )
			{
				try
				{
					mVibrator.vibrate( mVibrateDuration );
				}
				catch( Exception e )
				{}
			}				
		}
		@Override
		public void run()
		{
			// Maps volume 0–100 to the 0.0–1.0 range MediaPlayer expects; for example, 50 becomes
			// 0.5.
			float f = mVolume;
			try
			{
				f /= 100;
				int audio_sound_resid = mSoundManager.getSoundFdFromRefId( mSound );
				mMp.reset();
				AssetFileDescriptor afd = owner.getResources().openRawResourceFd( audio_sound_resid );
				mMp.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
				afd.close();
				mMp.prepare();
				// Only the first strike can loop; the later strikes play once.
				mMp.setLooping( mRepeat );
				mMp.setVolume(f, f);
				mMp.start();

				// With zero strikes the sound is stopped right after starting and no vibration
				// happens.
				if( mStrikes == 0 )
				{
					mMp.stop();
				}
				else
					doVibrate();

				if( mStrikes > 1 )
				{
					mMp2.reset();
					afd = owner.getResources().openRawResourceFd( audio_sound_resid );
					mMp2.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
					afd.close();
					mMp2.prepare();
					mMp2.setVolume(f, f);
					// An interrupt during this sleep jumps to the catch, so the remaining strikes
					// are skipped.
					Thread.sleep( strikeInterval );
					mMp2.start();
					doVibrate();

					if( mStrikes > 2 )
					{
						mMp3.reset();
						afd = owner.getResources().openRawResourceFd( audio_sound_resid );
						mMp3.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
						afd.close();
						mMp3.prepare();
						mMp3.setVolume(f, f);
						Thread.sleep( strikeInterval );
						mMp3.start();
						doVibrate();
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}
	
	private MediaPlayer.OnCompletionListener mMpOnCompletion =
		new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion( MediaPlayer mp ) 
			{
				playerComplete(mp);
			}
		};

	// Only report completion once the last strike has finished.
	private void playerComplete( MediaPlayer mp )
	{
		if (delegate != null)
		{
			// Trace: with 1 strike, any completion reports. With 2, only mMp2 reports. With 3,
			// only mMp3 reports.
			if( numStrikes != 2 || mp == mMp2 )
			{
				if( numStrikes != 3 || mp == mMp3 )
					delegate.soundPlayerFinishedPlaying();
			}
		}
	}

}
